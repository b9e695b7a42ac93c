package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityMenuTmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgConferenciaEmbarque;

  @NonNull
  public final ImageView imgEnderecarPaleteTMS;

  @NonNull
  public final ImageView imgPreConferirExpedicao;

  @NonNull
  public final ImageView imgProvaDeVida;

  @NonNull
  public final ImageView imgRemoverDocumento;

  @NonNull
  public final ImageView imgSepararPaleteTMS;

  /**
   * Six parameters of one type: swapping two in bind's call would still compile but bind each
   * field to the wrong image.
   */
  private ActivityMenuTmsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgConferenciaEmbarque, @NonNull ImageView imgEnderecarPaleteTMS,
      @NonNull ImageView imgPreConferirExpedicao, @NonNull ImageView imgProvaDeVida,
      @NonNull ImageView imgRemoverDocumento, @NonNull ImageView imgSepararPaleteTMS) {
    this.rootView = rootView;
    this.imgConferenciaEmbarque = imgConferenciaEmbarque;
    this.imgEnderecarPaleteTMS = imgEnderecarPaleteTMS;
    this.imgPreConferirExpedicao = imgPreConferirExpedicao;
    this.imgProvaDeVida = imgProvaDeVida;
    this.imgRemoverDocumento = imgRemoverDocumento;
    this.imgSepararPaleteTMS = imgSepararPaleteTMS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuTmsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuTmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_menu_tms, parent, false);
    // Only reached with attachToParent true, which needs a non-null parent; the root is added as
    // parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuTmsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets one shared error path serve all six lookups: a null result breaks out
    // with id holding its id. Example: if imgProvaDeVida is not found, three images are already
    // bound, id is set to R.id.imgProvaDeVida and the remaining two are skipped.
    missingId: {
      id = R.id.imgConferenciaEmbarque;
      ImageView imgConferenciaEmbarque = ViewBindings.findChildViewById(rootView, id);
      if (imgConferenciaEmbarque == null) {
        break missingId;
      }

      id = R.id.imgEnderecarPaleteTMS;
      ImageView imgEnderecarPaleteTMS = ViewBindings.findChildViewById(rootView, id);
      if (imgEnderecarPaleteTMS == null) {
        break missingId;
      }

      id = R.id.imgPreConferirExpedicao;
      ImageView imgPreConferirExpedicao = ViewBindings.findChildViewById(rootView, id);
      if (imgPreConferirExpedicao == null) {
        break missingId;
      }

      id = R.id.imgProvaDeVida;
      ImageView imgProvaDeVida = ViewBindings.findChildViewById(rootView, id);
      if (imgProvaDeVida == null) {
        break missingId;
      }

      id = R.id.imgRemoverDocumento;
      ImageView imgRemoverDocumento = ViewBindings.findChildViewById(rootView, id);
      if (imgRemoverDocumento == null) {
        break missingId;
      }

      id = R.id.imgSepararPaleteTMS;
      ImageView imgSepararPaleteTMS = ViewBindings.findChildViewById(rootView, id);
      if (imgSepararPaleteTMS == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root element is a LinearLayout.
      return new ActivityMenuTmsBinding((LinearLayout) rootView, imgConferenciaEmbarque,
          imgEnderecarPaleteTMS, imgPreConferirExpedicao, imgProvaDeVida, imgRemoverDocumento,
          imgSepararPaleteTMS);
    }
    // Resolves the numeric id to a name such as package:id/imgProvaDeVida so the failure message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
