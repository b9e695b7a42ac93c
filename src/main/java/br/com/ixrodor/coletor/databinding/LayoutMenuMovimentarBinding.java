/*
 * Binds the layout_menu_movimentar layout to typed references for its seven ImageViews. Callers
 * inflate a fresh hierarchy or bind an existing root, and both routes go through bind. bind checks
 * the seven children in declaration order and returns a binding only when all are present. If any
 * is missing, bind throws a NullPointerException naming the first absent id. The
 * imgLiberarMovimentacao id is shared with the inventariar menu layout, but each lookup searches
 * only under its own root, so the two bindings never pick up each other's views.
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
 * Construction is private and reached only through bind, so no instance exists with a null view
 * field.
 */
public final class LayoutMenuMovimentarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgEmpilhadeira;

  @NonNull
  public final ImageView imgLiberarMovimentacao;

  @NonNull
  public final ImageView imgMoverLote;

  @NonNull
  public final ImageView imgMoverPosicao;

  @NonNull
  public final ImageView imgMoverProduto;

  @NonNull
  public final ImageView imgReposicao;

  @NonNull
  public final ImageView imgRessuprimento;

  private LayoutMenuMovimentarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgEmpilhadeira, @NonNull ImageView imgLiberarMovimentacao,
      @NonNull ImageView imgMoverLote, @NonNull ImageView imgMoverPosicao,
      @NonNull ImageView imgMoverProduto, @NonNull ImageView imgReposicao,
      @NonNull ImageView imgRessuprimento) {
    this.rootView = rootView;
    this.imgEmpilhadeira = imgEmpilhadeira;
    this.imgLiberarMovimentacao = imgLiberarMovimentacao;
    this.imgMoverLote = imgMoverLote;
    this.imgMoverPosicao = imgMoverPosicao;
    this.imgMoverProduto = imgMoverProduto;
    this.imgReposicao = imgReposicao;
    this.imgRessuprimento = imgRessuprimento;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuMovimentarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached, and the layout's root layout_ attributes have no
    // container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuMovimentarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent serves only to build layout
    // params. The explicit addView below then attaches the root, which fails with
    // NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_menu_movimentar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuMovimentarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Seven lookups run in declaration order. If imgMoverPosicao is absent, the first three
    // succeed, the fourth breaks with id set to R.id.imgMoverPosicao, and imgMoverProduto,
    // imgReposicao and imgRessuprimento are not searched.
    missingId: {
      id = R.id.imgEmpilhadeira;
      // findChildViewById examines the descendants of rootView and returns null when none carries
      // the id.
      ImageView imgEmpilhadeira = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpilhadeira == null) {
        break missingId;
      }

      id = R.id.imgLiberarMovimentacao;
      ImageView imgLiberarMovimentacao = ViewBindings.findChildViewById(rootView, id);
      if (imgLiberarMovimentacao == null) {
        break missingId;
      }

      id = R.id.imgMoverLote;
      ImageView imgMoverLote = ViewBindings.findChildViewById(rootView, id);
      if (imgMoverLote == null) {
        break missingId;
      }

      id = R.id.imgMoverPosicao;
      ImageView imgMoverPosicao = ViewBindings.findChildViewById(rootView, id);
      if (imgMoverPosicao == null) {
        break missingId;
      }

      id = R.id.imgMoverProduto;
      ImageView imgMoverProduto = ViewBindings.findChildViewById(rootView, id);
      if (imgMoverProduto == null) {
        break missingId;
      }

      id = R.id.imgReposicao;
      ImageView imgReposicao = ViewBindings.findChildViewById(rootView, id);
      if (imgReposicao == null) {
        break missingId;
      }

      id = R.id.imgRessuprimento;
      ImageView imgRessuprimento = ViewBindings.findChildViewById(rootView, id);
      if (imgRessuprimento == null) {
        break missingId;
      }

      // Reached only after all seven views are found. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new LayoutMenuMovimentarBinding((LinearLayout) rootView, imgEmpilhadeira,
          imgLiberarMovimentacao, imgMoverLote, imgMoverPosicao, imgMoverProduto, imgReposicao,
          imgRessuprimento);
    }
    // The message carries the readable resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
