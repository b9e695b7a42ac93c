/*
 * Binds the inflated destination-move layout, a LinearLayout root with a spinner, a text field and
 * an image, to typed final fields. Both inflate overloads end in bind, and the constructor is
 * private, so every instance comes from bind with all fields already checked as non-null. Callers
 * can also call bind on a view tree that someone else inflated.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutMovimentarDestinoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner comboArmazem;

  @NonNull
  public final EditText editPosicao;

  @NonNull
  public final ImageView imgQrCodePosicao;

  private LayoutMovimentarDestinoBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner comboArmazem, @NonNull EditText editPosicao,
      @NonNull ImageView imgQrCodePosicao) {
    this.rootView = rootView;
    this.comboArmazem = comboArmazem;
    this.editPosicao = editPosicao;
    this.imgQrCodePosicao = imgQrCodePosicao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMovimentarDestinoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMovimentarDestinoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so parent only supplies layout parameters here.
    // Attaching happens in the next step, and a null parent with attachToParent true makes addView
    // throw.
    View root = inflater.inflate(R.layout.layout_movimentar_destino, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMovimentarDestinoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.comboArmazem;
      // The generic lookup is cast to Spinner on assignment, so a view of another type under this
      // id throws ClassCastException before the null check is reached.
      Spinner comboArmazem = ViewBindings.findChildViewById(rootView, id);
      if (comboArmazem == null) {
        break missingId;
      }

      id = R.id.editPosicao;
      EditText editPosicao = ViewBindings.findChildViewById(rootView, id);
      if (editPosicao == null) {
        break missingId;
      }

      id = R.id.imgQrCodePosicao;
      ImageView imgQrCodePosicao = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodePosicao == null) {
        break missingId;
      }

      return new LayoutMovimentarDestinoBinding((LinearLayout) rootView, comboArmazem, editPosicao,
          imgQrCodePosicao);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
