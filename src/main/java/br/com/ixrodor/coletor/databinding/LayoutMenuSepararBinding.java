/*
 * Binds the layout_menu_separar layout to typed references for its four ImageViews and one
 * TextView. inflate builds the hierarchy and passes it to bind, which can also be called on a root
 * inflated elsewhere. bind requires all five children, the TextView included. It returns a binding
 * only when every lookup succeeds and otherwise throws a NullPointerException naming the first
 * missing id.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * Only bind calls the private constructor, so all five public fields are non-null in every
 * instance.
 */
public final class LayoutMenuSepararBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDerrubada;

  @NonNull
  public final ImageView imgDesbloquearDerrubada;

  @NonNull
  public final ImageView imgDesbloquearSeparacao;

  @NonNull
  public final ImageView imgSeparacao;

  /**
   * The TextView is as mandatory as the image views: a layout lacking the text2 id fails bind even
   * if all four images are present.
   */
  @NonNull
  public final TextView text2;

  private LayoutMenuSepararBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgDerrubada, @NonNull ImageView imgDesbloquearDerrubada,
      @NonNull ImageView imgDesbloquearSeparacao, @NonNull ImageView imgSeparacao,
      @NonNull TextView text2) {
    this.rootView = rootView;
    this.imgDerrubada = imgDerrubada;
    this.imgDesbloquearDerrubada = imgDesbloquearDerrubada;
    this.imgDesbloquearSeparacao = imgDesbloquearSeparacao;
    this.imgSeparacao = imgSeparacao;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuSepararBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuSepararBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. The attach is done by addView below,
    // which throws NullPointerException for a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_menu_separar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuSepararBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run through the four images and then text2. If every image is found but text2 is
    // not, id ends as R.id.text2 at the break.
    missingId: {
      id = R.id.imgDerrubada;
      ImageView imgDerrubada = ViewBindings.findChildViewById(rootView, id);
      if (imgDerrubada == null) {
        break missingId;
      }

      id = R.id.imgDesbloquearDerrubada;
      ImageView imgDesbloquearDerrubada = ViewBindings.findChildViewById(rootView, id);
      if (imgDesbloquearDerrubada == null) {
        break missingId;
      }

      id = R.id.imgDesbloquearSeparacao;
      ImageView imgDesbloquearSeparacao = ViewBindings.findChildViewById(rootView, id);
      if (imgDesbloquearSeparacao == null) {
        break missingId;
      }

      id = R.id.imgSeparacao;
      ImageView imgSeparacao = ViewBindings.findChildViewById(rootView, id);
      if (imgSeparacao == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // Reached only with all five views found. It requires a LinearLayout root; otherwise it
      // throws ClassCastException.
      return new LayoutMenuSepararBinding((LinearLayout) rootView, imgDerrubada,
          imgDesbloquearDerrubada, imgDesbloquearSeparacao, imgSeparacao, text2);
    }
    // The missing id is reported by its resource name, which makes the failing layout easier to
    // trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
