/*
 * Gives typed access to the four views with IDs in layout_liberar_movimentacao, which sit under a
 * LinearLayout root. Either inflate overload produces the root and passes it to bind. bind checks
 * btValidar, editMovimentacao, editadicional and linhaEditAdicional in that order and builds the
 * binding only when all exist; otherwise it throws for the first missing one.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * A view binding class for the layout file {@code res/layout/layout_liberar_movimentacao.xml}.
 *
 * <p>This class contains references to views with defined IDs in the layout file, along with a
 * method to inflate an instance of this layout. Instances of this class can be used to access views
 * and setup bindings.
 */
public final class LayoutLiberarMovimentacaoBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull Button btValidar;

  public final @NonNull EditText editMovimentacao;

  public final @NonNull EditText editadicional;

  public final @NonNull LinearLayout linhaEditAdicional;

  /**
   * Reached only from bind, after each view has been found, so every public field is non-null.
   */
  private LayoutLiberarMovimentacaoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editMovimentacao, @NonNull EditText editadicional,
      @NonNull LinearLayout linhaEditAdicional) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editMovimentacao = editMovimentacao;
    this.editadicional = editadicional;
    this.linhaEditAdicional = linhaEditAdicional;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiberarMovimentacaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiberarMovimentacaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_liberar_movimentacao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiberarMovimentacaoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editMovimentacao;
      EditText editMovimentacao = ViewBindings.findChildViewById(rootView, id);
      if (editMovimentacao == null) {
        break missingId;
      }

      id = R.id.editadicional;
      EditText editadicional = ViewBindings.findChildViewById(rootView, id);
      if (editadicional == null) {
        break missingId;
      }

      id = R.id.linhaEditAdicional;
      LinearLayout linhaEditAdicional = ViewBindings.findChildViewById(rootView, id);
      if (linhaEditAdicional == null) {
        break missingId;
      }

      // The root cast comes last, so a non-LinearLayout root gives ClassCastException here rather
      // than the missing-ID error.
      return new LayoutLiberarMovimentacaoBinding((LinearLayout) rootView, btValidar,
          editMovimentacao, editadicional, linhaEditAdicional);
    }
    // Example: with btValidar and editMovimentacao present but editadicional absent, id is
    // R.id.editadicional, the message ends in ':id/editadicional', and linhaEditAdicional is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
