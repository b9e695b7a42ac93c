/*
 * Binds the layout_enderecar_produtos layout to twelve children: a validate button, three text
 * inputs, two image views, two labels and four nested LinearLayouts. inflate creates the tree from
 * that layout and passes its root to bind. bind resolves each id in order and throws naming the
 * first missing one, so every field of a returned binding refers to a view. The linha fields are
 * containers found by id among the root's children; they are distinct from getRoot, which returns
 * the bound root itself.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutEnderecarProdutosBinding implements ViewBinding {
  /**
   * Only this field is private; it is reached through getRoot, which returns it typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editEtiquetaEmbalagem;

  @NonNull
  public final EditText editPosicao;

  @NonNull
  public final EditText editQuantidade;

  @NonNull
  public final ImageView imgQrCodeEmbalagem;

  @NonNull
  public final ImageView imgQrCodePosicao;

  @NonNull
  public final TextView lblPosicao;

  @NonNull
  public final TextView lblQuantidade;

  @NonNull
  public final LinearLayout linhaBtValidar;

  @NonNull
  public final LinearLayout linhaEtiquetaEmbalagem;

  @NonNull
  public final LinearLayout linhaQuantidade;

  @NonNull
  public final LinearLayout linhaTextoQuantidade;

  /**
   * Called only from bind with views already checked non-null; the constructor performs no checks
   * of its own.
   */
  private LayoutEnderecarProdutosBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editEtiquetaEmbalagem,
      @NonNull EditText editPosicao, @NonNull EditText editQuantidade,
      @NonNull ImageView imgQrCodeEmbalagem, @NonNull ImageView imgQrCodePosicao,
      @NonNull TextView lblPosicao, @NonNull TextView lblQuantidade,
      @NonNull LinearLayout linhaBtValidar, @NonNull LinearLayout linhaEtiquetaEmbalagem,
      @NonNull LinearLayout linhaQuantidade, @NonNull LinearLayout linhaTextoQuantidade) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editEtiquetaEmbalagem = editEtiquetaEmbalagem;
    this.editPosicao = editPosicao;
    this.editQuantidade = editQuantidade;
    this.imgQrCodeEmbalagem = imgQrCodeEmbalagem;
    this.imgQrCodePosicao = imgQrCodePosicao;
    this.lblPosicao = lblPosicao;
    this.lblQuantidade = lblQuantidade;
    this.linhaBtValidar = linhaBtValidar;
    this.linhaEtiquetaEmbalagem = linhaEtiquetaEmbalagem;
    this.linhaQuantidade = linhaQuantidade;
    this.linhaTextoQuantidade = linhaTextoQuantidade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEnderecarProdutosBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller places getRoot where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEnderecarProdutosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root, not parent; attaching
    // happens below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_enderecar_produtos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEnderecarProdutosBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with both btValidar and editPosicao
      // absent, only btValidar is named.
      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editEtiquetaEmbalagem;
      EditText editEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (editEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.editPosicao;
      EditText editPosicao = ViewBindings.findChildViewById(rootView, id);
      if (editPosicao == null) {
        break missingId;
      }

      id = R.id.editQuantidade;
      EditText editQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (editQuantidade == null) {
        break missingId;
      }

      id = R.id.imgQrCodeEmbalagem;
      ImageView imgQrCodeEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodeEmbalagem == null) {
        break missingId;
      }

      id = R.id.imgQrCodePosicao;
      ImageView imgQrCodePosicao = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodePosicao == null) {
        break missingId;
      }

      id = R.id.lblPosicao;
      TextView lblPosicao = ViewBindings.findChildViewById(rootView, id);
      if (lblPosicao == null) {
        break missingId;
      }

      id = R.id.lblQuantidade;
      TextView lblQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (lblQuantidade == null) {
        break missingId;
      }

      id = R.id.linhaBtValidar;
      // Containers are bound with the same typed lookup as widgets, so a view with this id that is
      // not a LinearLayout fails on the assignment with ClassCastException instead of yielding
      // null.
      LinearLayout linhaBtValidar = ViewBindings.findChildViewById(rootView, id);
      if (linhaBtValidar == null) {
        break missingId;
      }

      id = R.id.linhaEtiquetaEmbalagem;
      LinearLayout linhaEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (linhaEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.linhaQuantidade;
      LinearLayout linhaQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (linhaQuantidade == null) {
        break missingId;
      }

      id = R.id.linhaTextoQuantidade;
      LinearLayout linhaTextoQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (linhaTextoQuantidade == null) {
        break missingId;
      }

      // All twelve lookups succeeded to get here; the root cast needs rootView to be a
      // LinearLayout.
      return new LayoutEnderecarProdutosBinding((LinearLayout) rootView, btValidar,
          editEtiquetaEmbalagem, editPosicao, editQuantidade, imgQrCodeEmbalagem, imgQrCodePosicao,
          lblPosicao, lblQuantidade, linhaBtValidar, linhaEtiquetaEmbalagem, linhaQuantidade,
          linhaTextoQuantidade);
    }
    // Example: btValidar through lblQuantidade found but linhaBtValidar missing leaves id at
    // R.id.linhaBtValidar, and the message reads the fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
