/*
 * Gives typed access to layout activity_empilhadeira01: under a LinearLayout root, a Button, an
 * EditText, two ImageViews, a nested LinearLayout and two TextViews. inflate builds the tree and
 * calls bind. bind resolves all seven children by id in declaration order and passes them to the
 * private constructor, failing on the first one absent. The binding holds no other state, and
 * getRoot exposes the root for use as a content view.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityEmpilhadeira01Binding implements ViewBinding {
  /**
   * Returned by getRoot; all seven public fields are views located beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btValidar;

  @NonNull
  public final EditText editPosicaoOrigem;

  @NonNull
  public final ImageView imgComando;

  @NonNull
  public final ImageView imgQrCodePosicaoOrigem;

  /**
   * A LinearLayout separate from the root. The ids btValidar and linhaBtValidar are also looked up
   * by ActivityEmpilhadeiraBinding, but each bind searches only its own tree, so the two bindings
   * never share view objects.
   */
  @NonNull
  public final LinearLayout linhaBtValidar;

  @NonNull
  public final TextView posicaoIndicada;

  @NonNull
  public final TextView textoComando;

  /**
   * Private, so instances come only from bind, after each reference has been checked for null.
   */
  private ActivityEmpilhadeira01Binding(@NonNull LinearLayout rootView, @NonNull Button btValidar,
      @NonNull EditText editPosicaoOrigem, @NonNull ImageView imgComando,
      @NonNull ImageView imgQrCodePosicaoOrigem, @NonNull LinearLayout linhaBtValidar,
      @NonNull TextView posicaoIndicada, @NonNull TextView textoComando) {
    this.rootView = rootView;
    this.btValidar = btValidar;
    this.editPosicaoOrigem = editPosicaoOrigem;
    this.imgComando = imgComando;
    this.imgQrCodePosicaoOrigem = imgQrCodePosicaoOrigem;
    this.linhaBtValidar = linhaBtValidar;
    this.posicaoIndicada = posicaoIndicada;
    this.textoComando = textoComando;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmpilhadeira01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached, using parent only for layout parameters, then added to parent
   * when attachToParent is true. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static ActivityEmpilhadeira01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_empilhadeira01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmpilhadeira01Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null. For example, if imgComando is absent, id stays
    // R.id.imgComando, the last four views are never searched and the error names imgComando.
    missingId: {
      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editPosicaoOrigem;
      EditText editPosicaoOrigem = ViewBindings.findChildViewById(rootView, id);
      if (editPosicaoOrigem == null) {
        break missingId;
      }

      id = R.id.imgComando;
      ImageView imgComando = ViewBindings.findChildViewById(rootView, id);
      if (imgComando == null) {
        break missingId;
      }

      id = R.id.imgQrCodePosicaoOrigem;
      ImageView imgQrCodePosicaoOrigem = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodePosicaoOrigem == null) {
        break missingId;
      }

      id = R.id.linhaBtValidar;
      LinearLayout linhaBtValidar = ViewBindings.findChildViewById(rootView, id);
      if (linhaBtValidar == null) {
        break missingId;
      }

      id = R.id.posicaoIndicada;
      TextView posicaoIndicada = ViewBindings.findChildViewById(rootView, id);
      if (posicaoIndicada == null) {
        break missingId;
      }

      id = R.id.textoComando;
      TextView textoComando = ViewBindings.findChildViewById(rootView, id);
      if (textoComando == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's root is not a LinearLayout.
      return new ActivityEmpilhadeira01Binding((LinearLayout) rootView, btValidar,
          editPosicaoOrigem, imgComando, imgQrCodePosicaoOrigem, linhaBtValidar, posicaoIndicada,
          textoComando);
    }
    // Reached only by a break; id then holds the first missing view's id, whose full resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
