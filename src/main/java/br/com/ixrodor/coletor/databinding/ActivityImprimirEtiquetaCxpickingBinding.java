/*
 * Connects the activity_imprimir_etiqueta_cxpicking layout to typed fields. Both inflate overloads
 * build the view tree and pass its root to bind, which finds the button, text field and image by
 * id and returns them wrapped with the root LinearLayout. The fields are final and set once, so a
 * binding never points at a different view.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityImprimirEtiquetaCxpickingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editCxPicking;

  @NonNull
  public final ImageView imgQrCodeEmbalagem;

  private ActivityImprimirEtiquetaCxpickingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editCxPicking,
      @NonNull ImageView imgQrCodeEmbalagem) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editCxPicking = editCxPicking;
    this.imgQrCodeEmbalagem = imgQrCodeEmbalagem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImprimirEtiquetaCxpickingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImprimirEtiquetaCxpickingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the layout itself rather than parent;
    // attaching happens after, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_imprimir_etiqueta_cxpicking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImprimirEtiquetaCxpickingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so breaking out leaves id naming the first view
    // not found, and later lookups are skipped. Example: if btValidar is found but editCxPicking
    // is not, the block exits with id set to R.id.editCxPicking.
    missingId: {
      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editCxPicking;
      EditText editCxPicking = ViewBindings.findChildViewById(rootView, id);
      if (editCxPicking == null) {
        break missingId;
      }

      id = R.id.imgQrCodeEmbalagem;
      ImageView imgQrCodeEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodeEmbalagem == null) {
        break missingId;
      }

      return new ActivityImprimirEtiquetaCxpickingBinding((LinearLayout) rootView, btValidar,
          editCxPicking, imgQrCodeEmbalagem);
    }
    // getResourceName gives the full resource name, so the message names the exact id absent from
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
