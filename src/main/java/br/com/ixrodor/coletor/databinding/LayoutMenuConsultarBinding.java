/*
 * Binds the layout_menu_consultar layout to typed references for its six ImageViews. Both inflate
 * overloads inflate the layout and pass the root to bind, which can also be called directly on an
 * existing view. bind finds each child by id in declaration order and returns a binding only when
 * all six are present. The first missing child stops the search and leads to a
 * NullPointerException carrying that child's resource name. Every field of a returned binding
 * therefore refers to a live view in the bound hierarchy.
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
 * The only way to obtain an instance is through bind, which checks each view before calling the
 * private constructor.
 */
public final class LayoutMenuConsultarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is looked up under the id configurar_bluetooth_img, so a search of the resources
   * for the field's own name will not find it. The other five fields have the same names as their
   * ids.
   */
  @NonNull
  public final ImageView configurarBluetoothImg;

  @NonNull
  public final ImageView imgAuditarProduto;

  @NonNull
  public final ImageView imgConsultarVolume;

  @NonNull
  public final ImageView imgProcurarNoEstoque;

  @NonNull
  public final ImageView imgProdutoNaPosicao;

  @NonNull
  public final ImageView imgVerificarProduto;

  private LayoutMenuConsultarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView configurarBluetoothImg, @NonNull ImageView imgAuditarProduto,
      @NonNull ImageView imgConsultarVolume, @NonNull ImageView imgProcurarNoEstoque,
      @NonNull ImageView imgProdutoNaPosicao, @NonNull ImageView imgVerificarProduto) {
    this.rootView = rootView;
    this.configurarBluetoothImg = configurarBluetoothImg;
    this.imgAuditarProduto = imgAuditarProduto;
    this.imgConsultarVolume = imgConsultarVolume;
    this.imgProcurarNoEstoque = imgProcurarNoEstoque;
    this.imgProdutoNaPosicao = imgProdutoNaPosicao;
    this.imgVerificarProduto = imgVerificarProduto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuConsultarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the returned root is detached and has no container-derived layout params.
    // The caller must attach getRoot() to display it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuConsultarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent shape the root's layout
    // params while leaving the attach step to addView below. That step throws NullPointerException
    // when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_menu_consultar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuConsultarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each check sets id before its lookup, so the label exits holding the first absent id. For
    // example, if only imgProdutoNaPosicao is missing, the first four lookups succeed, the fifth
    // breaks, and imgVerificarProduto is never searched.
    missingId: {
      id = R.id.configurar_bluetooth_img;
      // findChildViewById looks only below rootView, so a root that itself carries this id does
      // not satisfy the lookup.
      ImageView configurarBluetoothImg = ViewBindings.findChildViewById(rootView, id);
      if (configurarBluetoothImg == null) {
        break missingId;
      }

      id = R.id.imgAuditarProduto;
      ImageView imgAuditarProduto = ViewBindings.findChildViewById(rootView, id);
      if (imgAuditarProduto == null) {
        break missingId;
      }

      id = R.id.imgConsultarVolume;
      ImageView imgConsultarVolume = ViewBindings.findChildViewById(rootView, id);
      if (imgConsultarVolume == null) {
        break missingId;
      }

      id = R.id.imgProcurarNoEstoque;
      ImageView imgProcurarNoEstoque = ViewBindings.findChildViewById(rootView, id);
      if (imgProcurarNoEstoque == null) {
        break missingId;
      }

      id = R.id.imgProdutoNaPosicao;
      ImageView imgProdutoNaPosicao = ViewBindings.findChildViewById(rootView, id);
      if (imgProdutoNaPosicao == null) {
        break missingId;
      }

      id = R.id.imgVerificarProduto;
      ImageView imgVerificarProduto = ViewBindings.findChildViewById(rootView, id);
      if (imgVerificarProduto == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new LayoutMenuConsultarBinding((LinearLayout) rootView, configurarBluetoothImg,
          imgAuditarProduto, imgConsultarVolume, imgProcurarNoEstoque, imgProdutoNaPosicao,
          imgVerificarProduto);
    }
    // Translating the id to its resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
