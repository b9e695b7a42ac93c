/*
 * Holds direct references to the 15 child views of R.layout.layout_conferir_expedicao_items, whose
 * root is a LinearLayout, so callers use fields instead of lookups by id. The inflate overloads
 * create the tree and pass its root to bind, which can also be called on an existing root. bind
 * looks up each id in a fixed order and either returns a fully set binding or throws a
 * NullPointerException naming the first id not found.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutConferirExpedicaoItemsBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; typed LinearLayout to match the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btEmitirManifesto;

  @NonNull
  public final ImageButton btExcluir;

  @NonNull
  public final ImageButton btVerProdutos;

  @NonNull
  public final ImageButton btVerVolumes;

  @NonNull
  public final EditText editEtiquetaExpedicao;

  /**
   * Typed TextView, not EditText, so only TextView members are available on it through this
   * binding, unlike editEtiquetaExpedicao.
   */
  @NonNull
  public final TextView editPalete;

  @NonNull
  public final ImageView imgQrCodeExpedicao;

  @NonNull
  public final LinearLayout linhaEmitirManifesto;

  @NonNull
  public final LinearLayout linhaOpcoes;

  /**
   * The ListView is bound like any other view; nothing here sets an adapter on it, so it shows no
   * rows until a caller supplies one.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView txQdeVolumes;

  @NonNull
  public final TextView txVolumePalete;

  @NonNull
  public final TextView txtExcluir;

  @NonNull
  public final TextView txtPalete;

  @NonNull
  public final TextView txtVerProduto;

  /**
   * Private so that instances come only from bind. The parameter order must match the call there;
   * with many TextView and ImageButton parameters, a swapped pair would still compile.
   */
  private LayoutConferirExpedicaoItemsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btEmitirManifesto, @NonNull ImageButton btExcluir,
      @NonNull ImageButton btVerProdutos, @NonNull ImageButton btVerVolumes,
      @NonNull EditText editEtiquetaExpedicao, @NonNull TextView editPalete,
      @NonNull ImageView imgQrCodeExpedicao, @NonNull LinearLayout linhaEmitirManifesto,
      @NonNull LinearLayout linhaOpcoes, @NonNull ListView listView, @NonNull TextView txQdeVolumes,
      @NonNull TextView txVolumePalete, @NonNull TextView txtExcluir, @NonNull TextView txtPalete,
      @NonNull TextView txtVerProduto) {
    this.rootView = rootView;
    this.btEmitirManifesto = btEmitirManifesto;
    this.btExcluir = btExcluir;
    this.btVerProdutos = btVerProdutos;
    this.btVerVolumes = btVerVolumes;
    this.editEtiquetaExpedicao = editEtiquetaExpedicao;
    this.editPalete = editPalete;
    this.imgQrCodeExpedicao = imgQrCodeExpedicao;
    this.linhaEmitirManifesto = linhaEmitirManifesto;
    this.linhaOpcoes = linhaOpcoes;
    this.listView = listView;
    this.txQdeVolumes = txQdeVolumes;
    this.txVolumePalete = txVolumePalete;
    this.txtExcluir = txtExcluir;
    this.txtPalete = txtPalete;
    this.txtVerProduto = txtVerProduto;
  }

  /**
   * Returns the LinearLayout root, the view a caller installs as content or adds to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the result is a detached tree whose root layout
   * attributes are not resolved against a parent.
   */
  @NonNull
  public static LayoutConferirExpedicaoItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConferirExpedicaoItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. The inflater is told not to attach, so it
    // returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.layout_conferir_expedicao_items, parent, false);
    // Passing true with a null parent fails here, since addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first id that returns null, so only the earliest missing id is reported.
   * For example, if btExcluir and listView are both absent, btEmitirManifesto is found, btExcluir
   * fails, and the message names btExcluir alone.
   */
  @NonNull
  public static LayoutConferirExpedicaoItemsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break lands on the throw after this block; reaching the return means all 15 views were
    // found.
    missingId: {
      id = R.id.btEmitirManifesto;
      Button btEmitirManifesto = ViewBindings.findChildViewById(rootView, id);
      if (btEmitirManifesto == null) {
        break missingId;
      }

      id = R.id.btExcluir;
      ImageButton btExcluir = ViewBindings.findChildViewById(rootView, id);
      if (btExcluir == null) {
        break missingId;
      }

      id = R.id.btVerProdutos;
      ImageButton btVerProdutos = ViewBindings.findChildViewById(rootView, id);
      if (btVerProdutos == null) {
        break missingId;
      }

      id = R.id.btVerVolumes;
      ImageButton btVerVolumes = ViewBindings.findChildViewById(rootView, id);
      if (btVerVolumes == null) {
        break missingId;
      }

      id = R.id.editEtiquetaExpedicao;
      EditText editEtiquetaExpedicao = ViewBindings.findChildViewById(rootView, id);
      if (editEtiquetaExpedicao == null) {
        break missingId;
      }

      id = R.id.editPalete;
      TextView editPalete = ViewBindings.findChildViewById(rootView, id);
      if (editPalete == null) {
        break missingId;
      }

      id = R.id.imgQrCodeExpedicao;
      ImageView imgQrCodeExpedicao = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodeExpedicao == null) {
        break missingId;
      }

      id = R.id.linhaEmitirManifesto;
      LinearLayout linhaEmitirManifesto = ViewBindings.findChildViewById(rootView, id);
      if (linhaEmitirManifesto == null) {
        break missingId;
      }

      id = R.id.linhaOpcoes;
      LinearLayout linhaOpcoes = ViewBindings.findChildViewById(rootView, id);
      if (linhaOpcoes == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.txQdeVolumes;
      TextView txQdeVolumes = ViewBindings.findChildViewById(rootView, id);
      if (txQdeVolumes == null) {
        break missingId;
      }

      id = R.id.txVolumePalete;
      TextView txVolumePalete = ViewBindings.findChildViewById(rootView, id);
      if (txVolumePalete == null) {
        break missingId;
      }

      id = R.id.txtExcluir;
      TextView txtExcluir = ViewBindings.findChildViewById(rootView, id);
      if (txtExcluir == null) {
        break missingId;
      }

      id = R.id.txtPalete;
      TextView txtPalete = ViewBindings.findChildViewById(rootView, id);
      if (txtPalete == null) {
        break missingId;
      }

      id = R.id.txtVerProduto;
      TextView txtVerProduto = ViewBindings.findChildViewById(rootView, id);
      if (txtVerProduto == null) {
        break missingId;
      }

      return new LayoutConferirExpedicaoItemsBinding((LinearLayout) rootView, btEmitirManifesto,
          btExcluir, btVerProdutos, btVerVolumes, editEtiquetaExpedicao, editPalete,
          imgQrCodeExpedicao, linhaEmitirManifesto, linhaOpcoes, listView, txQdeVolumes,
          txVolumePalete, txtExcluir, txtPalete, txtVerProduto);
    }
    // id still holds the value set just before the failing lookup, so this resolves the name of
    // the missing view, not of the last one found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull return promise.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
