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

public final class ActivityMenuImpressaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each image field below is set exactly once, in the constructor, and only with a view that bind
   * found.
   */
  @NonNull
  public final ImageView imgEtiquetaCXPicking;

  @NonNull
  public final ImageView imgEtiquetaEmbalagem;

  @NonNull
  public final ImageView imgEtiquetaExpedicao;

  @NonNull
  public final ImageView imgEtiquetaKanban;

  @NonNull
  public final ImageView imgEtiquetaLogimat;

  /**
   * Argument order must match the call in bind, since all five image parameters share the
   * ImageView type.
   */
  private ActivityMenuImpressaoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgEtiquetaCXPicking, @NonNull ImageView imgEtiquetaEmbalagem,
      @NonNull ImageView imgEtiquetaExpedicao, @NonNull ImageView imgEtiquetaKanban,
      @NonNull ImageView imgEtiquetaLogimat) {
    this.rootView = rootView;
    this.imgEtiquetaCXPicking = imgEtiquetaCXPicking;
    this.imgEtiquetaEmbalagem = imgEtiquetaEmbalagem;
    this.imgEtiquetaExpedicao = imgEtiquetaExpedicao;
    this.imgEtiquetaKanban = imgEtiquetaKanban;
    this.imgEtiquetaLogimat = imgEtiquetaLogimat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuImpressaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuImpressaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false so that the returned view is the menu's own
    // LinearLayout; attaching, when asked, follows as a separate step.
    View root = inflater.inflate(R.layout.activity_menu_impressao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuImpressaoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups run in a row, each guarded by a null check that leaves the block with id still
    // set. Example: if only imgEtiquetaKanban is absent, the first three succeed, the exception
    // names imgEtiquetaKanban, and imgEtiquetaLogimat is left unchecked.
    missingId: {
      id = R.id.imgEtiquetaCXPicking;
      ImageView imgEtiquetaCXPicking = ViewBindings.findChildViewById(rootView, id);
      if (imgEtiquetaCXPicking == null) {
        break missingId;
      }

      id = R.id.imgEtiquetaEmbalagem;
      ImageView imgEtiquetaEmbalagem = ViewBindings.findChildViewById(rootView, id);
      if (imgEtiquetaEmbalagem == null) {
        break missingId;
      }

      id = R.id.imgEtiquetaExpedicao;
      ImageView imgEtiquetaExpedicao = ViewBindings.findChildViewById(rootView, id);
      if (imgEtiquetaExpedicao == null) {
        break missingId;
      }

      id = R.id.imgEtiquetaKanban;
      ImageView imgEtiquetaKanban = ViewBindings.findChildViewById(rootView, id);
      if (imgEtiquetaKanban == null) {
        break missingId;
      }

      id = R.id.imgEtiquetaLogimat;
      ImageView imgEtiquetaLogimat = ViewBindings.findChildViewById(rootView, id);
      if (imgEtiquetaLogimat == null) {
        break missingId;
      }

      return new ActivityMenuImpressaoBinding((LinearLayout) rootView, imgEtiquetaCXPicking,
          imgEtiquetaEmbalagem, imgEtiquetaExpedicao, imgEtiquetaKanban, imgEtiquetaLogimat);
    }
    // Only the first id not found is reported, even when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
