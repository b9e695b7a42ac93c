/*
 * Binds the layout_menu_conferir layout to typed references for its four ImageViews, so callers
 * reach them without repeated findViewById calls. inflate creates the hierarchy and then delegates
 * to bind, which also accepts a root inflated elsewhere. bind looks up the four children in a
 * fixed order and constructs the binding only if every one exists. Otherwise it throws a
 * NullPointerException naming the first missing id.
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
 * An instance can be obtained only from bind, so each public ImageView field is guaranteed
 * non-null.
 */
public final class LayoutMenuConferirBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgConferenciaCiclica;

  @NonNull
  public final ImageView imgConferirEntrada;

  @NonNull
  public final ImageView imgMontarPalete;

  @NonNull
  public final ImageView imgRetornoCxPicking;

  private LayoutMenuConferirBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgConferenciaCiclica, @NonNull ImageView imgConferirEntrada,
      @NonNull ImageView imgMontarPalete, @NonNull ImageView imgRetornoCxPicking) {
    this.rootView = rootView;
    this.imgConferenciaCiclica = imgConferenciaCiclica;
    this.imgConferirEntrada = imgConferirEntrada;
    this.imgMontarPalete = imgMontarPalete;
    this.imgRetornoCxPicking = imgRetornoCxPicking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuConferirBinding inflate(@NonNull LayoutInflater inflater) {
    // A root inflated this way is detached, and its layout params are not resolved against any
    // container until the caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuConferirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout params, so the inflater never attaches the view
    // itself. Attaching happens in the next step, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_menu_conferir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuConferirBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If imgConferenciaCiclica and imgConferirEntrada are present but imgMontarPalete is absent,
    // the block is left with id set to R.id.imgMontarPalete, and imgRetornoCxPicking is not
    // searched.
    missingId: {
      id = R.id.imgConferenciaCiclica;
      ImageView imgConferenciaCiclica = ViewBindings.findChildViewById(rootView, id);
      if (imgConferenciaCiclica == null) {
        break missingId;
      }

      id = R.id.imgConferirEntrada;
      ImageView imgConferirEntrada = ViewBindings.findChildViewById(rootView, id);
      if (imgConferirEntrada == null) {
        break missingId;
      }

      id = R.id.imgMontarPalete;
      ImageView imgMontarPalete = ViewBindings.findChildViewById(rootView, id);
      if (imgMontarPalete == null) {
        break missingId;
      }

      id = R.id.imgRetornoCxPicking;
      ImageView imgRetornoCxPicking = ViewBindings.findChildViewById(rootView, id);
      if (imgRetornoCxPicking == null) {
        break missingId;
      }

      // Only reached when all four children were found. It requires the root to be a LinearLayout;
      // any other view class fails the cast with ClassCastException.
      return new LayoutMenuConferirBinding((LinearLayout) rootView, imgConferenciaCiclica,
          imgConferirEntrada, imgMontarPalete, imgRetornoCxPicking);
    }
    // The resource name, not the raw integer id, goes into the exception message so a failing
    // layout can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
