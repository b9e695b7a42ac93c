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

public final class ActivityImprimirEtiquetaKanbanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editEtiquetawEstoque;

  @NonNull
  public final ListView listaDocumentos;

  private ActivityImprimirEtiquetaKanbanBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editEtiquetawEstoque,
      @NonNull ListView listaDocumentos) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editEtiquetawEstoque = editEtiquetawEstoque;
    this.listaDocumentos = listaDocumentos;
  }

  /**
   * Returns the same LinearLayout that bind received, whether it came from inflate or from a
   * caller.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImprimirEtiquetaKanbanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImprimirEtiquetaKanbanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_imprimir_etiqueta_kanban, parent, false);
    // Attaching by hand after inflating keeps root as the layout's own top view; parent must be
    // non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImprimirEtiquetaKanbanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break jumps past the return straight to the error code below, carrying the id of whichever
    // lookup first came back null.
    missingId: {
      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editEtiquetawEstoque;
      EditText editEtiquetawEstoque = ViewBindings.findChildViewById(rootView, id);
      if (editEtiquetawEstoque == null) {
        break missingId;
      }

      id = R.id.listaDocumentos;
      ListView listaDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (listaDocumentos == null) {
        break missingId;
      }

      return new ActivityImprimirEtiquetaKanbanBinding((LinearLayout) rootView, btValidar,
          editEtiquetawEstoque, listaDocumentos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
