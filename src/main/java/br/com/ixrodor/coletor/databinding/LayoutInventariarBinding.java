/*
 * Gives typed access to the eleven views with IDs in layout_inventariar, which sit under a
 * LinearLayout root. Both inflate overloads inflate the layout and pass the root to bind. bind
 * looks up every required child by ID and builds the binding only when all of them are found;
 * otherwise it throws, naming the first missing ID. The private constructor is reached only
 * through bind, so every instance has all its final fields set to non-null views.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * A view binding class for the layout file {@code res/layout/layout_inventariar.xml}.
 *
 * <p>This class contains references to views with defined IDs in the layout file, along with a
 * method to inflate an instance of this layout. Instances of this class can be used to access views
 * and setup bindings.
 */
public final class LayoutInventariarBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to LinearLayout before storing it
   * here, so a root of any other type fails during binding.
   */
  private final @NonNull LinearLayout rootView;

  public final @NonNull Button btConfirmarContagem;

  public final @NonNull Button btFinalizarContagem;

  public final @NonNull Spinner comboEmbalagem;

  public final @NonNull EditText editEtiquetaEmbalagem;

  public final @NonNull EditText editQuantidade;

  public final @NonNull ImageView imgQrCodeEmbalagem;

  public final @NonNull TextView lblPosicao;

  public final @NonNull LinearLayout linhaEmbalagem;

  public final @NonNull LinearLayout linhaEtiquetaEmbalagem;

  public final @NonNull LinearLayout linhaQuantidade;

  public final @NonNull TextView txtPosicao;

  private LayoutInventariarBinding(@NonNull LinearLayout rootView,
      @NonNull Button btConfirmarContagem, @NonNull Button btFinalizarContagem,
      @NonNull Spinner comboEmbalagem, @NonNull EditText editEtiquetaEmbalagem,
      @NonNull EditText editQuantidade, @NonNull ImageView imgQrCodeEmbalagem,
      @NonNull TextView lblPosicao, @NonNull LinearLayout linhaEmbalagem,
      @NonNull LinearLayout linhaEtiquetaEmbalagem, @NonNull LinearLayout linhaQuantidade,
      @NonNull TextView txtPosicao) {
    this.rootView = rootView;
    this.btConfirmarContagem = btConfirmarContagem;
    this.btFinalizarContagem = btFinalizarContagem;
    this.comboEmbalagem = comboEmbalagem;
    this.editEtiquetaEmbalagem = editEtiquetaEmbalagem;
    this.editQuantidade = editQuantidade;
    this.imgQrCodeEmbalagem = imgQrCodeEmbalagem;
    this.lblPosicao = lblPosicao;
    this.linhaEmbalagem = linhaEmbalagem;
    this.linhaEtiquetaEmbalagem = linhaEtiquetaEmbalagem;
    this.linhaQuantidade = linhaQuantidade;
    this.txtPosicao = txtPosicao;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInventariarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInventariarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_inventariar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing ID throws only after the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static LayoutInventariarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup so that a break leaves the failing ID in it for the
      // error message.
      id = R.id.btConfirmarContagem;
      Button btConfirmarContagem = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmarContagem == null) {
        break missingId;
      }

      id = R.id.btFinalizarContagem;
      Button btFinalizarContagem = ViewBindings.findChildViewById(rootView, id);
      if (btFinalizarContagem == null) {
        break missingId;
      }

      id = R.id.comboEmbalagem;
      Spinner comboEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (comboEmbalagem == null) {
        break missingId;
      }

      id = R.id.editEtiquetaEmbalagem;
      EditText editEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (editEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.editQuantidade;
      EditText editQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (editQuantidade == null) {
        break missingId;
      }

      id = R.id.imgQrCodeEmbalagem;
      ImageView imgQrCodeEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodeEmbalagem == null) {
        break missingId;
      }

      id = R.id.lblPosicao;
      TextView lblPosicao = ViewBindings.findChildViewById(rootView, id);
      if (lblPosicao == null) {
        break missingId;
      }

      id = R.id.linhaEmbalagem;
      LinearLayout linhaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (linhaEmbalagem == null) {
        break missingId;
      }

      id = R.id.linhaEtiquetaEmbalagem;
      LinearLayout linhaEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (linhaEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.linhaQuantidade;
      LinearLayout linhaQuantidade = ViewBindings.findChildViewById(rootView, id);
      if (linhaQuantidade == null) {
        break missingId;
      }

      id = R.id.txtPosicao;
      TextView txtPosicao = ViewBindings.findChildViewById(rootView, id);
      if (txtPosicao == null) {
        break missingId;
      }

      // The cast comes only after every lookup has passed. A root that is not a LinearLayout
      // therefore surfaces as ClassCastException, not as the missing-ID error.
      return new LayoutInventariarBinding((LinearLayout) rootView, btConfirmarContagem,
          btFinalizarContagem, comboEmbalagem, editEtiquetaEmbalagem, editQuantidade,
          imgQrCodeEmbalagem, lblPosicao, linhaEmbalagem, linhaEtiquetaEmbalagem, linhaQuantidade,
          txtPosicao);
    }
    // Example: if every view up to editEtiquetaEmbalagem is found but editQuantidade is absent, id
    // is R.id.editQuantidade here, and getResourceName yields a name ending in
    // ':id/editQuantidade'. Only that first missing ID is reported, even when later ones are also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a partly filled binding is never handed out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
