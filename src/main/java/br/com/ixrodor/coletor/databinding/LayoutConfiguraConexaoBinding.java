/*
 * Binds the views of the layout_configura_conexao layout to typed fields: two buttons, two text
 * inputs and a list. Both inflate overloads inflate the layout and hand its root to bind. bind
 * looks up each required child by id and either builds an instance or throws naming the first id
 * it could not find. Fields are assigned once in the private constructor, so a binding exists only
 * after every view was found.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutConfiguraConexaoBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given view to LinearLayout, so a root of any other
   * type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btSalvarConexao;

  @NonNull
  public final EditText editApelido;

  @NonNull
  public final EditText editUrl;

  @NonNull
  public final ListView listaConexoes;

  private LayoutConfiguraConexaoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btCancelar, @NonNull Button btSalvarConexao, @NonNull EditText editApelido,
      @NonNull EditText editUrl, @NonNull ListView listaConexoes) {
    this.rootView = rootView;
    this.btCancelar = btCancelar;
    this.btSalvarConexao = btSalvarConexao;
    this.editApelido = editApelido;
    this.editUrl = editUrl;
    this.listaConexoes = listaConexoes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfiguraConexaoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfiguraConexaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to the step below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_configura_conexao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfiguraConexaoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btCancelar;
      Button btCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btCancelar == null) {
        break missingId;
      }

      id = R.id.btSalvarConexao;
      Button btSalvarConexao = ViewBindings.findChildViewById(rootView, id);
      if (btSalvarConexao == null) {
        break missingId;
      }

      id = R.id.editApelido;
      EditText editApelido = ViewBindings.findChildViewById(rootView, id);
      if (editApelido == null) {
        break missingId;
      }

      id = R.id.editUrl;
      EditText editUrl = ViewBindings.findChildViewById(rootView, id);
      if (editUrl == null) {
        break missingId;
      }

      id = R.id.listaConexoes;
      ListView listaConexoes = ViewBindings.findChildViewById(rootView, id);
      if (listaConexoes == null) {
        break missingId;
      }

      return new LayoutConfiguraConexaoBinding((LinearLayout) rootView, btCancelar,
          btSalvarConexao, editApelido, editUrl, listaConexoes);
    }
    // Example: if btCancelar is found but btSalvarConexao is not, id still holds
    // R.id.btSalvarConexao here and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
