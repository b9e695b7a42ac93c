/*
 * Holds direct references to the child views of the R.layout.layout_conferir_entrada tree, which
 * has a ScrollView root and 29 views found by id, so callers read fields instead of repeating
 * lookups. Either inflate overload creates the tree and hands its root to bind. bind can also be
 * called on a root that already exists, such as one inflated elsewhere. bind looks each id up in a
 * fixed order and either returns a binding whose fields are all set or throws a
 * NullPointerException naming the first id it could not find. All fields are final, so one binding
 * always refers to the same views.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class LayoutConferirEntradaBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its type is ScrollView because bind casts the
   * root it receives to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btFabricante;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final FloatingActionButton btnNextPage;

  @NonNull
  public final Spinner comboCodigo;

  @NonNull
  public final Spinner comboEmbalagem;

  @NonNull
  public final Spinner comboPreco;

  @NonNull
  public final EditText editDataFabricacao;

  @NonNull
  public final EditText editDataValidade;

  @NonNull
  public final EditText editEmbSec;

  @NonNull
  public final EditText editLote;

  @NonNull
  public final EditText editPalete;

  @NonNull
  public final EditText editPatrimonio;

  @NonNull
  public final EditText editQuantidade;

  @NonNull
  public final EditText editSerie;

  @NonNull
  public final TextView lblDescricao;

  @NonNull
  public final TextView lblFabricante;

  @NonNull
  public final TextView lblLtaPadrao;

  @NonNull
  public final TextView lblTipoEmbalagem;

  /**
   * The linha fields hold LinearLayout containers, looked up by id just like the inputs, so a
   * caller can act on a whole container through a single reference.
   */
  @NonNull
  public final LinearLayout linhaDataFabricacao;

  @NonNull
  public final LinearLayout linhaDataValidade;

  @NonNull
  public final LinearLayout linhaEmbSec;

  @NonNull
  public final LinearLayout linhaEmbalagem;

  @NonNull
  public final LinearLayout linhaLote;

  @NonNull
  public final LinearLayout linhaPalete;

  @NonNull
  public final LinearLayout linhaPatrimonio;

  @NonNull
  public final LinearLayout linhaPreco;

  @NonNull
  public final LinearLayout linhaQuantidade;

  @NonNull
  public final LinearLayout linhaSerie;

  @NonNull
  public final TextView txtDescricao;

  /**
   * Private, so every instance comes from bind, which passes only views it has found. The argument
   * order here must match the call at the end of bind; several parameters share a type, so a
   * swapped pair would still compile but would point fields at the wrong views.
   */
  private LayoutConferirEntradaBinding(@NonNull ScrollView rootView, @NonNull ImageView btFabricante,
      @NonNull Button btValidar, @NonNull FloatingActionButton btnNextPage,
      @NonNull Spinner comboCodigo, @NonNull Spinner comboEmbalagem, @NonNull Spinner comboPreco,
      @NonNull EditText editDataFabricacao, @NonNull EditText editDataValidade,
      @NonNull EditText editEmbSec, @NonNull EditText editLote, @NonNull EditText editPalete,
      @NonNull EditText editPatrimonio, @NonNull EditText editQuantidade,
      @NonNull EditText editSerie, @NonNull TextView lblDescricao, @NonNull TextView lblFabricante,
      @NonNull TextView lblLtaPadrao, @NonNull TextView lblTipoEmbalagem,
      @NonNull LinearLayout linhaDataFabricacao, @NonNull LinearLayout linhaDataValidade,
      @NonNull LinearLayout linhaEmbSec, @NonNull LinearLayout linhaEmbalagem,
      @NonNull LinearLayout linhaLote, @NonNull LinearLayout linhaPalete,
      @NonNull LinearLayout linhaPatrimonio, @NonNull LinearLayout linhaPreco,
      @NonNull LinearLayout linhaQuantidade, @NonNull LinearLayout linhaSerie,
      @NonNull TextView txtDescricao) {
    this.rootView = rootView;
    this.btFabricante = btFabricante;
    this.btValidar = btValidar;
    this.btnNextPage = btnNextPage;
    this.comboCodigo = comboCodigo;
    this.comboEmbalagem = comboEmbalagem;
    this.comboPreco = comboPreco;
    this.editDataFabricacao = editDataFabricacao;
    this.editDataValidade = editDataValidade;
    this.editEmbSec = editEmbSec;
    this.editLote = editLote;
    this.editPalete = editPalete;
    this.editPatrimonio = editPatrimonio;
    this.editQuantidade = editQuantidade;
    this.editSerie = editSerie;
    this.lblDescricao = lblDescricao;
    this.lblFabricante = lblFabricante;
    this.lblLtaPadrao = lblLtaPadrao;
    this.lblTipoEmbalagem = lblTipoEmbalagem;
    this.linhaDataFabricacao = linhaDataFabricacao;
    this.linhaDataValidade = linhaDataValidade;
    this.linhaEmbSec = linhaEmbSec;
    this.linhaEmbalagem = linhaEmbalagem;
    this.linhaLote = linhaLote;
    this.linhaPalete = linhaPalete;
    this.linhaPatrimonio = linhaPatrimonio;
    this.linhaPreco = linhaPreco;
    this.linhaQuantidade = linhaQuantidade;
    this.linhaSerie = linhaSerie;
    this.txtDescricao = txtDescricao;
  }

  /**
   * Narrows the View return type of ViewBinding to ScrollView; this is the object a caller
   * installs as content or adds to a container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root's layout attributes are not resolved against any
   * container and the returned tree is detached.
   */
  @NonNull
  public static LayoutConferirEntradaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConferirEntradaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root gets layout parameters of the parent's
    // type. Attaching is left to the next step, so the inflater returns the layout root itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.layout_conferir_entrada, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  /**
   * Lookups run in field order, and the first one that returns null stops the rest, so only the
   * earliest missing id is reported even when several are absent. For example, if btValidar is
   * absent, btFabricante is found, id is set to R.id.btValidar, the break leaves the block, and
   * the message names that id.
   */
  @NonNull
  public static LayoutConferirEntradaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every break from this labeled block lands on the throw below. The block's only other exit is
    // the return, so leaving it any other way always means a view was missing.
    missingId: {
      // id is assigned before each lookup and left untouched after it, so at any break it still
      // holds the id that failed.
      id = R.id.btFabricante;
      ImageView btFabricante = ViewBindings.findChildViewById(rootView, id);
      if (btFabricante == null) {
        break missingId;
      }

      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.btnNextPage;
      FloatingActionButton btnNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPage == null) {
        break missingId;
      }

      id = R.id.comboCodigo;
      Spinner comboCodigo = ViewBindings.findChildViewById(rootView, id);
      if (comboCodigo == null) {
        break missingId;
      }

      id = R.id.comboEmbalagem;
      Spinner comboEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (comboEmbalagem == null) {
        break missingId;
      }

      id = R.id.comboPreco;
      Spinner comboPreco = ViewBindings.findChildViewById(rootView, id);
      if (comboPreco == null) {
        break missingId;
      }

      id = R.id.editDataFabricacao;
      EditText editDataFabricacao = ViewBindings.findChildViewById(rootView, id);
      if (editDataFabricacao == null) {
        break missingId;
      }

      id = R.id.editDataValidade;
      EditText editDataValidade = ViewBindings.findChildViewById(rootView, id);
      if (editDataValidade == null) {
        break missingId;
      }

      id = R.id.editEmbSec;
      EditText editEmbSec = ViewBindings.findChildViewById(rootView, id);
      if (editEmbSec == null) {
        break missingId;
      }

      id = R.id.editLote;
      EditText editLote = ViewBindings.findChildViewById(rootView, id);
      if (editLote == null) {
        break missingId;
      }

      id = R.id.editPalete;
      EditText editPalete = ViewBindings.findChildViewById(rootView, id);
      if (editPalete == null) {
        break missingId;
      }

      id = R.id.editPatrimonio;
      EditText editPatrimonio = ViewBindings.findChildViewById(rootView, id);
      if (editPatrimonio == null) {
        break missingId;
      }

      id = R.id.editQuantidade;
      EditText editQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (editQuantidade == null) {
        break missingId;
      }

      id = R.id.editSerie;
      EditText editSerie = ViewBindings.findChildViewById(rootView, id);
      if (editSerie == null) {
        break missingId;
      }

      id = R.id.lblDescricao;
      TextView lblDescricao = ViewBindings.findChildViewById(rootView, id);
      if (lblDescricao == null) {
        break missingId;
      }

      id = R.id.lblFabricante;
      TextView lblFabricante = ViewBindings.findChildViewById(rootView, id);
      if (lblFabricante == null) {
        break missingId;
      }

      id = R.id.lblLtaPadrao;
      TextView lblLtaPadrao = ViewBindings.findChildViewById(rootView, id);
      if (lblLtaPadrao == null) {
        break missingId;
      }

      id = R.id.lblTipoEmbalagem;
      TextView lblTipoEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (lblTipoEmbalagem == null) {
        break missingId;
      }

      id = R.id.linhaDataFabricacao;
      LinearLayout linhaDataFabricacao = ViewBindings.findChildViewById(rootView, id);
      if (linhaDataFabricacao == null) {
        break missingId;
      }

      id = R.id.linhaDataValidade;
      LinearLayout linhaDataValidade = ViewBindings.findChildViewById(rootView, id);
      if (linhaDataValidade == null) {
        break missingId;
      }

      id = R.id.linhaEmbSec;
      LinearLayout linhaEmbSec = ViewBindings.findChildViewById(rootView, id);
      if (linhaEmbSec == null) {
        break missingId;
      }

      id = R.id.linhaEmbalagem;
      LinearLayout linhaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (linhaEmbalagem == null) {
        break missingId;
      }

      id = R.id.linhaLote;
      LinearLayout linhaLote = ViewBindings.findChildViewById(rootView, id);
      if (linhaLote == null) {
        break missingId;
      }

      id = R.id.linhaPalete;
      LinearLayout linhaPalete = ViewBindings.findChildViewById(rootView, id);
      if (linhaPalete == null) {
        break missingId;
      }

      id = R.id.linhaPatrimonio;
      LinearLayout linhaPatrimonio = ViewBindings.findChildViewById(rootView, id);
      if (linhaPatrimonio == null) {
        break missingId;
      }

      id = R.id.linhaPreco;
      LinearLayout linhaPreco = ViewBindings.findChildViewById(rootView, id);
      if (linhaPreco == null) {
        break missingId;
      }

      id = R.id.linhaQuantidade;
      LinearLayout linhaQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (linhaQuantidade == null) {
        break missingId;
      }

      id = R.id.linhaSerie;
      LinearLayout linhaSerie = ViewBindings.findChildViewById(rootView, id);
      if (linhaSerie == null) {
        break missingId;
      }

      id = R.id.txtDescricao;
      TextView txtDescricao = ViewBindings.findChildViewById(rootView, id);
      if (txtDescricao == null) {
        break missingId;
      }

      // The cast happens only after all 29 lookups succeed, so a root of another class fails here
      // with a ClassCastException rather than with the missing-id message.
      return new LayoutConferirEntradaBinding((ScrollView) rootView, btFabricante, btValidar,
          btnNextPage, comboCodigo, comboEmbalagem, comboPreco, editDataFabricacao,
          editDataValidade, editEmbSec, editLote, editPalete, editPatrimonio, editQuantidade,
          editSerie, lblDescricao, lblFabricante, lblLtaPadrao, lblTipoEmbalagem,
          linhaDataFabricacao, linhaDataValidade, linhaEmbSec, linhaEmbalagem, linhaLote,
          linhaPalete, linhaPatrimonio, linhaPreco, linhaQuantidade, linhaSerie, txtDescricao);
    }
    // Turns the numeric id into its full resource name, such as
    // br.com.ixrodor.coletor:id/editLote, so the message identifies the view rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so every binding a
    // caller receives has all its fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
