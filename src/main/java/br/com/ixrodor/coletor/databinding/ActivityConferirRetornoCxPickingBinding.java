/*
 * Gives typed access to layout activity_conferir_retorno_cx_picking: a Button, an EditText and an
 * ImageView under a LinearLayout root. inflate creates the tree and delegates to bind, which
 * resolves the three children by id and builds the binding through the private constructor.
 * Callers that already have the root view can call bind directly. Every public field is non-null
 * once construction succeeds.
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

public final class ActivityConferirRetornoCxPickingBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields are views located beneath this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editCxPicking;

  @NonNull
  public final ImageView imgQrCodeEmbalagem;

  private ActivityConferirRetornoCxPickingBinding(@NonNull LinearLayout rootView,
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
  public static ActivityConferirRetornoCxPickingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout parameters during inflation. The root is attached by addView
   * only when attachToParent is true, and that case requires a non-null parent.
   */
  @NonNull
  public static ActivityConferirRetornoCxPickingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conferir_retorno_cx_picking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConferirRetornoCxPickingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If editCxPicking is absent, the block exits with id equal to R.id.editCxPicking and
    // imgQrCodeEmbalagem is never searched. The exception below then reports editCxPicking.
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

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityConferirRetornoCxPickingBinding((LinearLayout) rootView, btValidar,
          editCxPicking, imgQrCodeEmbalagem);
    }
    // The failing id is turned into its full resource name so the NullPointerException message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
