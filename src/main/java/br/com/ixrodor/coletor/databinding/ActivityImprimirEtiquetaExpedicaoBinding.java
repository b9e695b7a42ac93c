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

public final class ActivityImprimirEtiquetaExpedicaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btImprimir;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editEtiquetawEstoque;

  @NonNull
  public final EditText editFinal;

  /**
   * A LinearLayout inside the root, distinct from rootView; bind requires it to be present, and
   * this class only holds the reference.
   */
  @NonNull
  public final LinearLayout linhaEtiquetas;

  private ActivityImprimirEtiquetaExpedicaoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btImprimir, @NonNull Button btValidar, @NonNull EditText editEtiquetawEstoque,
      @NonNull EditText editFinal, @NonNull LinearLayout linhaEtiquetas) {
    this.rootView = rootView;
    this.btImprimir = btImprimir;
    this.btValidar = btValidar;
    this.editEtiquetawEstoque = editEtiquetawEstoque;
    this.editFinal = editFinal;
    this.linhaEtiquetas = linhaEtiquetas;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImprimirEtiquetaExpedicaoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImprimirEtiquetaExpedicaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters from it; the tree is
    // added to parent below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_imprimir_etiqueta_expedicao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImprimirEtiquetaExpedicaoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it identifies the failing view.
    // Example: if btImprimir and btValidar exist but editEtiquetawEstoque does not, the exception
    // reports editEtiquetawEstoque and editFinal is never searched.
    missingId: {
      id = R.id.btImprimir;
      Button btImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btImprimir == null) {
        break missingId;
      }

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

      id = R.id.editFinal;
      EditText editFinal = ViewBindings.findChildViewById(rootView, id);
      if (editFinal == null) {
        break missingId;
      }

      id = R.id.linhaEtiquetas;
      LinearLayout linhaEtiquetas = ViewBindings.findChildViewById(rootView, id);
      if (linhaEtiquetas == null) {
        break missingId;
      }

      return new ActivityImprimirEtiquetaExpedicaoBinding((LinearLayout) rootView, btImprimir,
          btValidar, editEtiquetawEstoque, editFinal, linhaEtiquetas);
    }
    // Reached only through a break; it converts the numeric id to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
