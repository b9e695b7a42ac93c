/*
 * Binds the position layout, a LinearLayout root holding a text field and an image, to two final
 * fields. The inflate overloads create the tree and pass it to bind, which the private constructor
 * leaves as the only way to build an instance.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutPosicaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editPosicao;

  @NonNull
  public final ImageView imgQrCodePosicao;

  private LayoutPosicaoBinding(@NonNull LinearLayout rootView, @NonNull EditText editPosicao,
      @NonNull ImageView imgQrCodePosicao) {
    this.rootView = rootView;
    this.editPosicao = editPosicao;
    this.imgQrCodePosicao = imgQrCodePosicao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPosicaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPosicaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that parent only lends layout parameters. Attachment
    // follows, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_posicao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPosicaoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its id.
    int id;
    missingId: {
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

      // Both lookups succeeded. Casting the root last means a non-LinearLayout root throws
      // ClassCastException rather than naming a view.
      return new LayoutPosicaoBinding((LinearLayout) rootView, editPosicao, imgQrCodePosicao);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
