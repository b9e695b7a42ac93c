/*
 * Binds the layout_configuracao layout, which bind requires to contain two image views, and
 * exposes them together with the LinearLayout root. inflate builds the view tree and delegates to
 * bind. bind finds each image by id, in order, and throws a NullPointerException naming the first
 * id missing. A returned binding therefore always has both fields set.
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

public final class LayoutConfiguracaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView configurarConexoesImg;

  @NonNull
  public final ImageView configurarUpdatesImg;

  private LayoutConfiguracaoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView configurarConexoesImg, @NonNull ImageView configurarUpdatesImg) {
    this.rootView = rootView;
    this.configurarConexoesImg = configurarConexoesImg;
    this.configurarUpdatesImg = configurarUpdatesImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfiguracaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfiguracaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself; when attachToParent
    // is true the root is added to parent afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_configuracao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfiguracaoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.configurar_conexoes_img;
      ImageView configurarConexoesImg = ViewBindings.findChildViewById(rootView, id);
      if (configurarConexoesImg == null) {
        break missingId;
      }

      id = R.id.configurar_updates_img;
      ImageView configurarUpdatesImg = ViewBindings.findChildViewById(rootView, id);
      if (configurarUpdatesImg == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout; binding any other view type throws
      // ClassCastException here, after both lookups succeeded.
      return new LayoutConfiguracaoBinding((LinearLayout) rootView, configurarConexoesImg,
          configurarUpdatesImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
