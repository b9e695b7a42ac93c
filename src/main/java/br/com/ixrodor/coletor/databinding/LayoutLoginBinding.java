/*
 * Gives typed access to the four views with IDs in layout_login, under a LinearLayout root:
 * btLogin, the comboConexao Spinner, and the editLogin and editSenha fields. Both inflate
 * overloads pass the inflated root to bind. bind looks up the views in that order and builds the
 * binding only when all four exist; otherwise it throws naming the first missing ID.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * A view binding class for the layout file {@code res/layout/layout_login.xml}.
 *
 * <p>This class contains references to views with defined IDs in the layout file, along with a
 * method to inflate an instance of this layout. Instances of this class can be used to access views
 * and setup bindings.
 */
public final class LayoutLoginBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull Button btLogin;

  public final @NonNull Spinner comboConexao;

  public final @NonNull EditText editLogin;

  public final @NonNull EditText editSenha;

  private LayoutLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btLogin,
      @NonNull Spinner comboConexao, @NonNull EditText editLogin, @NonNull EditText editSenha) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.comboConexao = comboConexao;
    this.editLogin = editLogin;
    this.editSenha = editSenha;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btLogin;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.comboConexao;
      Spinner comboConexao = ViewBindings.findChildViewById(rootView, id);
      if (comboConexao == null) {
        break missingId;
      }

      id = R.id.editLogin;
      EditText editLogin = ViewBindings.findChildViewById(rootView, id);
      if (editLogin == null) {
        break missingId;
      }

      id = R.id.editSenha;
      EditText editSenha = ViewBindings.findChildViewById(rootView, id);
      if (editSenha == null) {
        break missingId;
      }

      // The root is cast only after all four lookups pass, so a non-LinearLayout root gives
      // ClassCastException rather than a missing-ID error.
      return new LayoutLoginBinding((LinearLayout) rootView, btLogin, comboConexao, editLogin,
          editSenha);
    }
    // Example: a layout lacking only editSenha passes the first three lookups, leaves id at
    // R.id.editSenha, and produces a message ending in ':id/editSenha'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
