/*
 * Binds the layout_menu_enderecar layout to typed references for its two ImageViews. The inflate
 * overloads build the hierarchy and pass it to bind, and bind also works on a root inflated
 * elsewhere. bind requires both children and a LinearLayout root. It throws a NullPointerException
 * naming the first missing id instead of returning a partial binding.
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

public final class LayoutMenuEnderecarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgEnderecarPalete;

  @NonNull
  public final ImageView imgEnderecarProduto;

  private LayoutMenuEnderecarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgEnderecarPalete, @NonNull ImageView imgEnderecarProduto) {
    this.rootView = rootView;
    this.imgEnderecarPalete = imgEnderecarPalete;
    this.imgEnderecarProduto = imgEnderecarProduto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuEnderecarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuEnderecarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout params here. Attaching is done separately below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_menu_enderecar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuEnderecarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run imgEnderecarPalete then imgEnderecarProduto. If the first is missing, id names
    // it, and the second is never looked up.
    missingId: {
      id = R.id.imgEnderecarPalete;
      ImageView imgEnderecarPalete = ViewBindings.findChildViewById(rootView, id);
      if (imgEnderecarPalete == null) {
        break missingId;
      }

      id = R.id.imgEnderecarProduto;
      ImageView imgEnderecarProduto = ViewBindings.findChildViewById(rootView, id);
      if (imgEnderecarProduto == null) {
        break missingId;
      }

      // Both children were found. A root that is not a LinearLayout fails this cast with
      // ClassCastException.
      return new LayoutMenuEnderecarBinding((LinearLayout) rootView, imgEnderecarPalete,
          imgEnderecarProduto);
    }
    // The resource name of the missing id goes into the message so the absent view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
