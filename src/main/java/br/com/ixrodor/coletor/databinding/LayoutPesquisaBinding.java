/*
 * Gathers the search layout's views, a LinearLayout root with two buttons, a list and a text
 * field, into one object of final references. Either inflate overload builds the tree and passes
 * it to bind. bind checks each required child by id and only then runs the private constructor.
 * The references never change after creation, so a binding stays tied to the view tree it was
 * built from.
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

public final class LayoutPesquisaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btPesquisar;

  @NonNull
  public final ListView detalhe;

  @NonNull
  public final EditText editFabricante;

  private LayoutPesquisaBinding(@NonNull LinearLayout rootView, @NonNull Button btCancelar,
      @NonNull Button btPesquisar, @NonNull ListView detalhe, @NonNull EditText editFabricante) {
    this.rootView = rootView;
    this.btCancelar = btCancelar;
    this.btPesquisar = btPesquisar;
    this.detalhe = detalhe;
    this.editFabricante = editFabricante;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPesquisaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root gets no parent layout parameters, and the caller
    // must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPesquisaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pesquisa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPesquisaBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.btCancelar;
      Button btCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btCancelar == null) {
        break missingId;
      }

      id = R.id.btPesquisar;
      Button btPesquisar = ViewBindings.findChildViewById(rootView, id);
      if (btPesquisar == null) {
        break missingId;
      }

      id = R.id.detalhe;
      ListView detalhe = ViewBindings.findChildViewById(rootView, id);
      if (detalhe == null) {
        break missingId;
      }

      id = R.id.editFabricante;
      EditText editFabricante = ViewBindings.findChildViewById(rootView, id);
      if (editFabricante == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a root of another
      // type fails with ClassCastException rather than the missing-view error.
      return new LayoutPesquisaBinding((LinearLayout) rootView, btCancelar, btPesquisar, detalhe,
          editFabricante);
    }
    // id still holds the lookup that failed. For example, if editFabricante is absent, the message
    // ends with its full resource name in the package:id/editFabricante form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
