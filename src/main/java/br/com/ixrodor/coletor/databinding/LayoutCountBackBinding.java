/*
 * Binds the layout_count_back layout to twelve typed views: a register button, a quantity input
 * and ten text views. Both inflate overloads inflate that layout and pass its root to bind. bind
 * resolves every id one after another and either constructs the binding or throws with the first
 * id missing, so no field of a returned instance is null. The lbl fields and the txt fields are
 * separate views with separate ids; for example, lblDescricao and txtDescricao are both looked up
 * and both required.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutCountBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btRegistrar;

  @NonNull
  public final EditText editQuantidade;

  @NonNull
  public final TextView lblDescricao;

  @NonNull
  public final TextView lblPosicao;

  @NonNull
  public final TextView lblUnidadeMedida;

  @NonNull
  public final TextView txtArmazem;

  @NonNull
  public final TextView txtCodProd;

  @NonNull
  public final TextView txtDescricao;

  @NonNull
  public final TextView txtJaContado;

  @NonNull
  public final TextView txtPosicao;

  @NonNull
  public final TextView txtUnidade;

  @NonNull
  public final TextView txtUnidadeMedida;

  /**
   * Private, so instances are created only by bind once all twelve children were found; each
   * argument is stored unchanged in its field.
   */
  private LayoutCountBackBinding(@NonNull LinearLayout rootView, @NonNull Button btRegistrar,
      @NonNull EditText editQuantidade, @NonNull TextView lblDescricao,
      @NonNull TextView lblPosicao, @NonNull TextView lblUnidadeMedida,
      @NonNull TextView txtArmazem, @NonNull TextView txtCodProd, @NonNull TextView txtDescricao,
      @NonNull TextView txtJaContado, @NonNull TextView txtPosicao, @NonNull TextView txtUnidade,
      @NonNull TextView txtUnidadeMedida) {
    this.rootView = rootView;
    this.btRegistrar = btRegistrar;
    this.editQuantidade = editQuantidade;
    this.lblDescricao = lblDescricao;
    this.lblPosicao = lblPosicao;
    this.lblUnidadeMedida = lblUnidadeMedida;
    this.txtArmazem = txtArmazem;
    this.txtCodProd = txtCodProd;
    this.txtDescricao = txtDescricao;
    this.txtJaContado = txtJaContado;
    this.txtPosicao = txtPosicao;
    this.txtUnidade = txtUnidade;
    this.txtUnidadeMedida = txtUnidadeMedida;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCountBackBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): the result is not attached, and its root has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCountBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without adding it, so the view returned is the root to bind. The addView below then attaches
    // it only on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_count_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCountBackBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in a fixed order; when several views are absent, only the first of them in
      // this sequence is reported.
      id = R.id.btRegistrar;
      Button btRegistrar = ViewBindings.findChildViewById(rootView, id);
      if (btRegistrar == null) {
        break missingId;
      }

      id = R.id.editQuantidade;
      EditText editQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (editQuantidade == null) {
        break missingId;
      }

      id = R.id.lblDescricao;
      TextView lblDescricao = ViewBindings.findChildViewById(rootView, id);
      if (lblDescricao == null) {
        break missingId;
      }

      id = R.id.lblPosicao;
      TextView lblPosicao = ViewBindings.findChildViewById(rootView, id);
      if (lblPosicao == null) {
        break missingId;
      }

      id = R.id.lblUnidadeMedida;
      TextView lblUnidadeMedida = ViewBindings.findChildViewById(rootView, id);
      if (lblUnidadeMedida == null) {
        break missingId;
      }

      id = R.id.txtArmazem;
      TextView txtArmazem = ViewBindings.findChildViewById(rootView, id);
      if (txtArmazem == null) {
        break missingId;
      }

      id = R.id.txtCodProd;
      TextView txtCodProd = ViewBindings.findChildViewById(rootView, id);
      if (txtCodProd == null) {
        break missingId;
      }

      id = R.id.txtDescricao;
      TextView txtDescricao = ViewBindings.findChildViewById(rootView, id);
      if (txtDescricao == null) {
        break missingId;
      }

      id = R.id.txtJaContado;
      TextView txtJaContado = ViewBindings.findChildViewById(rootView, id);
      if (txtJaContado == null) {
        break missingId;
      }

      id = R.id.txtPosicao;
      TextView txtPosicao = ViewBindings.findChildViewById(rootView, id);
      if (txtPosicao == null) {
        break missingId;
      }

      id = R.id.txtUnidade;
      TextView txtUnidade = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidade == null) {
        break missingId;
      }

      id = R.id.txtUnidadeMedida;
      TextView txtUnidadeMedida = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidadeMedida == null) {
        break missingId;
      }

      // Only reached when every lookup above succeeded; the cast requires the bound root to be a
      // LinearLayout.
      return new LayoutCountBackBinding((LinearLayout) rootView, btRegistrar, editQuantidade,
          lblDescricao, lblPosicao, lblUnidadeMedida, txtArmazem, txtCodProd, txtDescricao,
          txtJaContado, txtPosicao, txtUnidade, txtUnidadeMedida);
    }
    // Example: if btRegistrar and editQuantidade exist but lblDescricao does not, id holds
    // R.id.lblDescricao and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
