/*
 * Gives typed access to layout activity_enderecar_palete02: two nested LinearLayouts, a Button, an
 * EditText, an ImageView and a TextView under a LinearLayout root. inflate builds the tree and
 * delegates to bind. bind resolves each child by id in field order and builds the binding through
 * the private constructor. A missing child stops bind with an exception naming that view.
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

public final class ActivityEnderecarPalete02Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field name starts with a capital letter because it mirrors the id R.id.LinhaPosicaoDefinitiva
   * exactly.
   */
  @NonNull
  public final LinearLayout LinhaPosicaoDefinitiva;

  @NonNull
  public final Button btValidar;

  /**
   * Backed by id editPosicao_stage; the underscore is dropped and the next letter capitalised in
   * the field name.
   */
  @NonNull
  public final EditText editPosicaoStage;

  @NonNull
  public final ImageView imgQrCodePosicao;

  /**
   * Backed by id label_stage, so the field name is labelStage.
   */
  @NonNull
  public final TextView labelStage;

  @NonNull
  public final LinearLayout linhaPular;

  private ActivityEnderecarPalete02Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinhaPosicaoDefinitiva, @NonNull Button btValidar,
      @NonNull EditText editPosicaoStage, @NonNull ImageView imgQrCodePosicao,
      @NonNull TextView labelStage, @NonNull LinearLayout linhaPular) {
    this.rootView = rootView;
    this.LinhaPosicaoDefinitiva = LinhaPosicaoDefinitiva;
    this.btValidar = btValidar;
    this.editPosicaoStage = editPosicaoStage;
    this.imgQrCodePosicao = imgQrCodePosicao;
    this.labelStage = labelStage;
    this.linhaPular = linhaPular;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnderecarPalete02Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached, with parent supplying only layout parameters, then attached
   * when attachToParent is true. A true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityEnderecarPalete02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_enderecar_palete02, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnderecarPalete02Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id holding that view's id. For example, if label_stage is
    // absent, the error names label_stage and linhaPular is never searched.
    missingId: {
      id = R.id.LinhaPosicaoDefinitiva;
      LinearLayout LinhaPosicaoDefinitiva = ViewBindings.findChildViewById(rootView, id);
      if (LinhaPosicaoDefinitiva == null) {
        break missingId;
      }

      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.editPosicao_stage;
      EditText editPosicaoStage = ViewBindings.findChildViewById(rootView, id);
      if (editPosicaoStage == null) {
        break missingId;
      }

      id = R.id.imgQrCodePosicao;
      ImageView imgQrCodePosicao = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodePosicao == null) {
        break missingId;
      }

      id = R.id.label_stage;
      TextView labelStage = ViewBindings.findChildViewById(rootView, id);
      if (labelStage == null) {
        break missingId;
      }

      id = R.id.linhaPular;
      LinearLayout linhaPular = ViewBindings.findChildViewById(rootView, id);
      if (linhaPular == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityEnderecarPalete02Binding((LinearLayout) rootView, LinhaPosicaoDefinitiva,
          btValidar, editPosicaoStage, imgQrCodePosicao, labelStage, linhaPular);
    }
    // Turns the numeric id of the first missing view into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
