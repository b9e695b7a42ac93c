/*
 * Collects the views of the picking layout into one object whose public final fields are fixed
 * when it is built. The inflate overloads create the tree from R.layout.layout_picking and hand it
 * to bind. bind looks up twenty-five children by id in field order and stops at the first one that
 * is absent. Only when all are present does it run the private constructor, so every field is
 * non-null for the binding's whole life. There is no other state; getRoot returns the LinearLayout
 * the lookups searched.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutPickingBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is also the view searched by every lookup in bind, so callers add this
   * view, not a child, to their container.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field keeps the capitalised spelling of R.id.CodigoSaida exactly, so callers must write
   * binding.CodigoSaida. Renaming the id in the layout renames this field and breaks those
   * references.
   */
  @NonNull
  public final TextView CodigoSaida;

  @NonNull
  public final Button btFecharCaixa;

  @NonNull
  public final Button btPular;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final ListView detalhe;

  @NonNull
  public final EditText editEtiquetaEmbalagem;

  @NonNull
  public final EditText editPrimarias;

  @NonNull
  public final EditText editSecundarias;

  @NonNull
  public final EditText editVolume;

  @NonNull
  public final ImageView imgQrCodeEmbalagem;

  /**
   * The eight LinearLayout fields from here down are children found by id. They are separate from
   * rootView, which is also a LinearLayout but is reached only through getRoot.
   */
  @NonNull
  public final LinearLayout linhaBtValidar;

  @NonNull
  public final LinearLayout linhaCodigoSaida;

  @NonNull
  public final LinearLayout linhaDispensacao;

  @NonNull
  public final LinearLayout linhaEmbalagem;

  @NonNull
  public final LinearLayout linhaEtiquetaEmbalagem;

  @NonNull
  public final LinearLayout linhaNumeroCaixa;

  @NonNull
  public final LinearLayout linhaSecundaria;

  @NonNull
  public final LinearLayout linhaVolume;

  @NonNull
  public final TextView txtDispensacao;

  @NonNull
  public final TextView txtEmbalagem;

  @NonNull
  public final TextView txtFracao;

  @NonNull
  public final TextView txtNumeroCaixa;

  @NonNull
  public final TextView txtQuantDispensa;

  @NonNull
  public final TextView txtSecundaria;

  @NonNull
  public final TextView txtUnidadeMedida;

  /**
   * The arguments are positional, and many share a type: eight LinearLayouts, eight TextViews
   * counting CodigoSaida, and four EditTexts. Two swapped arguments of the same type would still
   * compile, so the order must follow the field list.
   */
  private LayoutPickingBinding(@NonNull LinearLayout rootView, @NonNull TextView CodigoSaida,
      @NonNull Button btFecharCaixa, @NonNull Button btPular, @NonNull Button btValidar,
      @NonNull ListView detalhe, @NonNull EditText editEtiquetaEmbalagem,
      @NonNull EditText editPrimarias, @NonNull EditText editSecundarias,
      @NonNull EditText editVolume, @NonNull ImageView imgQrCodeEmbalagem,
      @NonNull LinearLayout linhaBtValidar, @NonNull LinearLayout linhaCodigoSaida,
      @NonNull LinearLayout linhaDispensacao, @NonNull LinearLayout linhaEmbalagem,
      @NonNull LinearLayout linhaEtiquetaEmbalagem, @NonNull LinearLayout linhaNumeroCaixa,
      @NonNull LinearLayout linhaSecundaria, @NonNull LinearLayout linhaVolume,
      @NonNull TextView txtDispensacao, @NonNull TextView txtEmbalagem, @NonNull TextView txtFracao,
      @NonNull TextView txtNumeroCaixa, @NonNull TextView txtQuantDispensa,
      @NonNull TextView txtSecundaria, @NonNull TextView txtUnidadeMedida) {
    this.rootView = rootView;
    this.CodigoSaida = CodigoSaida;
    this.btFecharCaixa = btFecharCaixa;
    this.btPular = btPular;
    this.btValidar = btValidar;
    this.detalhe = detalhe;
    this.editEtiquetaEmbalagem = editEtiquetaEmbalagem;
    this.editPrimarias = editPrimarias;
    this.editSecundarias = editSecundarias;
    this.editVolume = editVolume;
    this.imgQrCodeEmbalagem = imgQrCodeEmbalagem;
    this.linhaBtValidar = linhaBtValidar;
    this.linhaCodigoSaida = linhaCodigoSaida;
    this.linhaDispensacao = linhaDispensacao;
    this.linhaEmbalagem = linhaEmbalagem;
    this.linhaEtiquetaEmbalagem = linhaEtiquetaEmbalagem;
    this.linhaNumeroCaixa = linhaNumeroCaixa;
    this.linhaSecundaria = linhaSecundaria;
    this.linhaVolume = linhaVolume;
    this.txtDispensacao = txtDispensacao;
    this.txtEmbalagem = txtEmbalagem;
    this.txtFracao = txtFracao;
    this.txtNumeroCaixa = txtNumeroCaixa;
    this.txtQuantDispensa = txtQuantDispensa;
    this.txtSecundaria = txtSecundaria;
    this.txtUnidadeMedida = txtUnidadeMedida;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPickingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root gets no parent layout parameters until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPickingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still giving parent lets the root take its layout parameters from that
    // parent without being added. The explicit addView below then decides attachment on its own.
    View root = inflater.inflate(R.layout.layout_picking, parent, false);
    if (attachToParent) {
      // parent must be non-null here. Only the three-argument overload can reach this with a
      // caller-chosen parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPickingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its id.
    int id;
    // Each lookup sets id before it searches, so at any break id names the view just searched. For
    // example, if both linhaVolume and txtFracao are absent, the break happens at linhaVolume and
    // txtFracao is never looked up.
    missingId: {
      id = R.id.CodigoSaida;
      // The generic result is cast to TextView on assignment. A view of another type with this id
      // throws ClassCastException instead of reaching the missing-view message.
      TextView CodigoSaida = ViewBindings.findChildViewById(rootView, id);
      if (CodigoSaida == null) {
        break missingId;
      }

      id = R.id.btFecharCaixa;
      Button btFecharCaixa = ViewBindings.findChildViewById(rootView, id);
      if (btFecharCaixa == null) {
        break missingId;
      }

      id = R.id.btPular;
      Button btPular = ViewBindings.findChildViewById(rootView, id);
      if (btPular == null) {
        break missingId;
      }

      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.detalhe;
      ListView detalhe = ViewBindings.findChildViewById(rootView, id);
      if (detalhe == null) {
        break missingId;
      }

      id = R.id.editEtiquetaEmbalagem;
      EditText editEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (editEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.editPrimarias;
      EditText editPrimarias = ViewBindings.findChildViewById(rootView, id);
      if (editPrimarias == null) {
        break missingId;
      }

      id = R.id.editSecundarias;
      EditText editSecundarias = ViewBindings.findChildViewById(rootView, id);
      if (editSecundarias == null) {
        break missingId;
      }

      id = R.id.editVolume;
      EditText editVolume = ViewBindings.findChildViewById(rootView, id);
      if (editVolume == null) {
        break missingId;
      }

      id = R.id.imgQrCodeEmbalagem;
      ImageView imgQrCodeEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodeEmbalagem == null) {
        break missingId;
      }

      // Container views are checked like the widgets. Hiding one at runtime is harmless, but
      // removing it from the layout makes every bind throw.
      id = R.id.linhaBtValidar;
      LinearLayout linhaBtValidar = ViewBindings.findChildViewById(rootView, id);
      if (linhaBtValidar == null) {
        break missingId;
      }

      id = R.id.linhaCodigoSaida;
      LinearLayout linhaCodigoSaida = ViewBindings.findChildViewById(rootView, id);
      if (linhaCodigoSaida == null) {
        break missingId;
      }

      id = R.id.linhaDispensacao;
      LinearLayout linhaDispensacao = ViewBindings.findChildViewById(rootView, id);
      if (linhaDispensacao == null) {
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

      id = R.id.linhaNumeroCaixa;
      LinearLayout linhaNumeroCaixa = ViewBindings.findChildViewById(rootView, id);
      if (linhaNumeroCaixa == null) {
        break missingId;
      }

      id = R.id.linhaSecundaria;
      LinearLayout linhaSecundaria = ViewBindings.findChildViewById(rootView, id);
      if (linhaSecundaria == null) {
        break missingId;
      }

      id = R.id.linhaVolume;
      LinearLayout linhaVolume = ViewBindings.findChildViewById(rootView, id);
      if (linhaVolume == null) {
        break missingId;
      }

      id = R.id.txtDispensacao;
      TextView txtDispensacao = ViewBindings.findChildViewById(rootView, id);
      if (txtDispensacao == null) {
        break missingId;
      }

      id = R.id.txtEmbalagem;
      TextView txtEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (txtEmbalagem == null) {
        break missingId;
      }

      id = R.id.txtFracao;
      TextView txtFracao = ViewBindings.findChildViewById(rootView, id);
      if (txtFracao == null) {
        break missingId;
      }

      id = R.id.txtNumeroCaixa;
      TextView txtNumeroCaixa = ViewBindings.findChildViewById(rootView, id);
      if (txtNumeroCaixa == null) {
        break missingId;
      }

      id = R.id.txtQuantDispensa;
      TextView txtQuantDispensa = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantDispensa == null) {
        break missingId;
      }

      id = R.id.txtSecundaria;
      TextView txtSecundaria = ViewBindings.findChildViewById(rootView, id);
      if (txtSecundaria == null) {
        break missingId;
      }

      // This is the last of the twenty-five lookups. If only this view is missing, the other
      // twenty-four found views are dropped and nothing is built.
      id = R.id.txtUnidadeMedida;
      TextView txtUnidadeMedida = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidadeMedida == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast to LinearLayout last, so a root
      // of the wrong type is reported only after all children are found.
      return new LayoutPickingBinding((LinearLayout) rootView, CodigoSaida, btFecharCaixa, btPular,
          btValidar, detalhe, editEtiquetaEmbalagem, editPrimarias, editSecundarias, editVolume,
          imgQrCodeEmbalagem, linhaBtValidar, linhaCodigoSaida, linhaDispensacao, linhaEmbalagem,
          linhaEtiquetaEmbalagem, linhaNumeroCaixa, linhaSecundaria, linhaVolume, txtDispensacao,
          txtEmbalagem, txtFracao, txtNumeroCaixa, txtQuantDispensa, txtSecundaria,
          txtUnidadeMedida);
    }
    // getResourceName turns the numeric id back into its package:id/entry name for the message.
    // The error is a NullPointerException, so callers that want to handle a missing view must
    // catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
