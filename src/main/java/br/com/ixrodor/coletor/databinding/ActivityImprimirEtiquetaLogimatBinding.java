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

public final class ActivityImprimirEtiquetaLogimatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editEtiqueta;

  @NonNull
  public final ImageView imgQrCodeEmbalagem;

  private ActivityImprimirEtiquetaLogimatBinding(@NonNull LinearLayout rootView,
      @NonNull Button btValidar, @NonNull EditText editEtiqueta,
      @NonNull ImageView imgQrCodeEmbalagem) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editEtiqueta = editEtiqueta;
    this.imgQrCodeEmbalagem = imgQrCodeEmbalagem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImprimirEtiquetaLogimatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImprimirEtiquetaLogimatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then adding the root by hand, means bind always gets the
    // layout's root whether or not a parent is given.
    View root = inflater.inflate(R.layout.activity_imprimir_etiqueta_logimat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImprimirEtiquetaLogimatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are searched in the order btValidar, editEtiqueta, imgQrCodeEmbalagem, and the search
    // stops at the first null. Example: with editEtiqueta not found, id equals R.id.editEtiqueta
    // at the break and the image is not looked up.
    missingId: {
      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editEtiqueta;
      EditText editEtiqueta = ViewBindings.findChildViewById(rootView, id);
      if (editEtiqueta == null) {
        break missingId;
      }

      id = R.id.imgQrCodeEmbalagem;
      ImageView imgQrCodeEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodeEmbalagem == null) {
        break missingId;
      }

      return new ActivityImprimirEtiquetaLogimatBinding((LinearLayout) rootView, btValidar,
          editEtiqueta, imgQrCodeEmbalagem);
    }
    // The name is read from resources at run time, so it matches the id as declared in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
