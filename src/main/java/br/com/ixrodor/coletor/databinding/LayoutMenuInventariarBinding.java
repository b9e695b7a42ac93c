/*
 * Binds the layout_menu_inventariar layout to typed references for its two ImageViews. inflate
 * creates the hierarchy and defers to bind, which looks up both children by id and builds the
 * binding only when both are present. Otherwise bind throws a NullPointerException naming the
 * missing id. Because lookups are scoped to the given root, this binding's imgLiberarMovimentacao
 * id does not clash with the same id used in the movimentar menu layout.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * Instances come only from bind, so both image fields are non-null whenever a binding exists.
 */
public final class LayoutMenuInventariarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgInventariar;

  @NonNull
  public final ImageView imgLiberarMovimentacao;

  private LayoutMenuInventariarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgInventariar, @NonNull ImageView imgLiberarMovimentacao) {
    this.rootView = rootView;
    this.imgInventariar = imgInventariar;
    this.imgLiberarMovimentacao = imgLiberarMovimentacao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuInventariarBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is unattached and has no layout params derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuInventariarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so the inflater uses the parent only for layout params. A
    // null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.layout_menu_inventariar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuInventariarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If imgInventariar is present but imgLiberarMovimentacao is not, the break leaves id equal to
    // R.id.imgLiberarMovimentacao.
    missingId: {
      id = R.id.imgInventariar;
      ImageView imgInventariar = ViewBindings.findChildViewById(rootView, id);
      if (imgInventariar == null) {
        break missingId;
      }

      id = R.id.imgLiberarMovimentacao;
      ImageView imgLiberarMovimentacao = ViewBindings.findChildViewById(rootView, id);
      if (imgLiberarMovimentacao == null) {
        break missingId;
      }

      // Reached only with both views found. It requires a LinearLayout root; otherwise it throws
      // ClassCastException.
      return new LayoutMenuInventariarBinding((LinearLayout) rootView, imgInventariar,
          imgLiberarMovimentacao);
    }
    // The message names the missing view by resource name rather than by numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
