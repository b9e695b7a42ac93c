/*
 * Binds the position-and-package-label layout, a LinearLayout root with one button, three text
 * fields, two images, three containers and a label, to final fields. Either inflate overload
 * builds the tree and calls bind. bind checks each child by id in field order, reports the first
 * one absent, and only then runs the private constructor. editPosicao and imgQrCodePosicao share
 * their ids with the position bindings elsewhere in the package, but each binding searches only
 * its own root, so the fields refer to this tree's views.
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

public final class LayoutPosicaoEtiquetaEmbalagemBinding implements ViewBinding {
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
  public final LinearLayout linhaBtValidar;

  @NonNull
  public final LinearLayout linhaEmbalagem;

  @NonNull
  public final LinearLayout linhaEtiquetaEmbalagem;

  @NonNull
  public final TextView txtQuantidade;

  /**
   * Called only from bind. editEtiquetaEmbalagem, editPosicao and editQuantidade are all
   * EditTexts, and the two image views share a type too, so swapped positions would still compile.
   * Keep the argument order matching the field list.
   */
  private LayoutPosicaoEtiquetaEmbalagemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editEtiquetaEmbalagem,
      @NonNull EditText editPosicao, @NonNull EditText editQuantidade,
      @NonNull ImageView imgQrCodeEmbalagem, @NonNull ImageView imgQrCodePosicao,
      @NonNull LinearLayout linhaBtValidar, @NonNull LinearLayout linhaEmbalagem,
      @NonNull LinearLayout linhaEtiquetaEmbalagem, @NonNull TextView txtQuantidade) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editEtiquetaEmbalagem = editEtiquetaEmbalagem;
    this.editPosicao = editPosicao;
    this.editQuantidade = editQuantidade;
    this.imgQrCodeEmbalagem = imgQrCodeEmbalagem;
    this.imgQrCodePosicao = imgQrCodePosicao;
    this.linhaBtValidar = linhaBtValidar;
    this.linhaEmbalagem = linhaEmbalagem;
    this.linhaEtiquetaEmbalagem = linhaEtiquetaEmbalagem;
    this.txtQuantidade = txtQuantidade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPosicaoEtiquetaEmbalagemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPosicaoEtiquetaEmbalagemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false so that parent only supplies layout parameters. The explicit addView
    // below attaches the view, and a null parent with attachToParent true makes it throw.
    View root = inflater.inflate(R.layout.layout_posicao_etiqueta_embalagem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPosicaoEtiquetaEmbalagemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its id.
    int id;
    // There are ten lookups in field order, each setting id first. For example, if editQuantidade
    // and txtQuantidade are both missing, the break comes at editQuantidade and the message names
    // it alone.
    missingId: {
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

      // The lookup uses the same id as LayoutPosicaoBinding's image, but it resolves only inside
      // this rootView.
      id = R.id.imgQrCodePosicao;
      ImageView imgQrCodePosicao = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodePosicao == null) {
        break missingId;
      }

      id = R.id.linhaBtValidar;
      LinearLayout linhaBtValidar = ViewBindings.findChildViewById(rootView, id);
      if (linhaBtValidar == null) {
        break missingId;
      }

      id = R.id.linhaEmbalagem;
      LinearLayout linhaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (linhaEmbalagem == null) {
        break missingId;
      }

      id = R.id.linhaEtiquetaEmbalagem;
      LinearLayout linhaEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (linhaEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.txtQuantidade;
      TextView txtQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantidade == null) {
        break missingId;
      }

      // Reached only when all ten children exist. The root is cast to LinearLayout here, after the
      // lookups, so a wrong root type surfaces as ClassCastException.
      return new LayoutPosicaoEtiquetaEmbalagemBinding((LinearLayout) rootView, btValidar,
          editEtiquetaEmbalagem, editPosicao, editQuantidade, imgQrCodeEmbalagem, imgQrCodePosicao,
          linhaBtValidar, linhaEmbalagem, linhaEtiquetaEmbalagem, txtQuantidade);
    }
    // id still holds the failed lookup, and getResourceName turns it into the package:id/entry
    // form shown in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
