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

public final class ActivityImprimirEtiquetaEmbalagemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editEtiquetawEstoque;

  @NonNull
  public final ListView listaDocumentos;

  /**
   * Private so instances come only from bind, after all three child views have been found
   * non-null.
   */
  private ActivityImprimirEtiquetaEmbalagemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editEtiquetawEstoque,
      @NonNull ListView listaDocumentos) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editEtiquetawEstoque = editEtiquetawEstoque;
    this.listaDocumentos = listaDocumentos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImprimirEtiquetaEmbalagemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, for callers that place the returned root
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImprimirEtiquetaEmbalagemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_imprimir_etiqueta_embalagem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImprimirEtiquetaEmbalagemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order btValidar, editEtiquetawEstoque, listaDocumentos, and only the
    // first one not found is reported. If all three are absent, the error names btValidar.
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

      // The cast requires the layout's root element to be a LinearLayout; otherwise
      // ClassCastException is thrown.
      return new ActivityImprimirEtiquetaEmbalagemBinding((LinearLayout) rootView, btValidar,
          editEtiquetawEstoque, listaDocumentos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
