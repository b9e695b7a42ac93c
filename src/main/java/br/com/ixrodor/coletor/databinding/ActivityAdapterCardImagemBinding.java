/*
 * Gives typed access to the views of layout activity_adapter_card_imagem, whose root is a
 * RelativeLayout holding an ImageView, a nested RelativeLayout and three TextViews. inflate builds
 * the tree and calls bind. bind finds five views by id and passes them, with the root itself, to
 * the private constructor. rlFilelist is never looked up: it is the root, so rlFilelist and
 * getRoot() return the same object.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityAdapterCardImagemBinding implements ViewBinding {
  /**
   * Also stored as rlFilelist; both fields reference one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewFlag;

  @NonNull
  public final RelativeLayout llCntactcont;

  /**
   * Same object as rootView, taken by a cast in bind rather than by an id search, so it can never
   * be the cause of a missing-view error.
   */
  @NonNull
  public final RelativeLayout rlFilelist;

  @NonNull
  public final TextView textViewDescricao;

  @NonNull
  public final TextView textViewObservacao;

  @NonNull
  public final TextView textViewPosicao;

  private ActivityAdapterCardImagemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewFlag, @NonNull RelativeLayout llCntactcont,
      @NonNull RelativeLayout rlFilelist, @NonNull TextView textViewDescricao,
      @NonNull TextView textViewObservacao, @NonNull TextView textViewPosicao) {
    this.rootView = rootView;
    this.imageViewFlag = imageViewFlag;
    this.llCntactcont = llCntactcont;
    this.rlFilelist = rlFilelist;
    this.textViewDescricao = textViewDescricao;
    this.textViewObservacao = textViewObservacao;
    this.textViewPosicao = textViewPosicao;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdapterCardImagemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached, with parent used only for layout parameters, then added by
   * addView when attachToParent is true. A true flag therefore needs a non-null parent.
   */
  @NonNull
  public static ActivityAdapterCardImagemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_adapter_card_imagem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdapterCardImagemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out with id still holding that view's id, so the error below names
    // the first missing view and skips the remaining searches.
    missingId: {
      id = R.id.imageViewFlag;
      ImageView imageViewFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFlag == null) {
        break missingId;
      }

      // The resource id contains an underscore while the field is camel case; code reaches this
      // view only through llCntactcont.
      id = R.id.ll_cntactcont;
      RelativeLayout llCntactcont = ViewBindings.findChildViewById(rootView, id);
      if (llCntactcont == null) {
        break missingId;
      }

      // findChildViewById searches the root's children and does not match the root itself, so
      // rlFilelist is taken by casting the root instead. That is also why this step has no null
      // check.
      RelativeLayout rlFilelist = (RelativeLayout) rootView;

      id = R.id.textViewDescricao;
      TextView textViewDescricao = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescricao == null) {
        break missingId;
      }

      id = R.id.textViewObservacao;
      TextView textViewObservacao = ViewBindings.findChildViewById(rootView, id);
      if (textViewObservacao == null) {
        break missingId;
      }

      id = R.id.textViewPosicao;
      TextView textViewPosicao = ViewBindings.findChildViewById(rootView, id);
      if (textViewPosicao == null) {
        break missingId;
      }

      // The root is cast a second time for rootView; a root that is not a RelativeLayout has
      // already failed at the rlFilelist cast above.
      return new ActivityAdapterCardImagemBinding((RelativeLayout) rootView, imageViewFlag,
          llCntactcont, rlFilelist, textViewDescricao, textViewObservacao, textViewPosicao);
    }
    // Converts the numeric id of the first missing view into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
