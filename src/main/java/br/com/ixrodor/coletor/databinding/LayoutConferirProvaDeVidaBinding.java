/*
 * Holds direct references to the seven child views of R.layout.layout_conferir_prova_de_vida under
 * a LinearLayout root. Both inflate overloads build the tree and pass its root to bind. bind looks
 * each id up in order and either returns a binding with every field set or throws a
 * NullPointerException naming the first missing id.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutConferirProvaDeVidaBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. bind casts the root to LinearLayout, so a root of another
   * class fails at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btEnviarRegistro;

  @NonNull
  public final ImageButton btPaciente;

  @NonNull
  public final EditText editComentario;

  @NonNull
  public final ImageButton girarDireita;

  @NonNull
  public final ImageButton girarEsquerda;

  @NonNull
  public final ImageView imagemPaciente;

  @NonNull
  public final TextView txtNomePaciente;

  /**
   * Only bind calls this, after every lookup succeeds. btPaciente, girarDireita and girarEsquerda
   * are all ImageButton parameters, so swapping any two of them would still compile.
   */
  private LayoutConferirProvaDeVidaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btEnviarRegistro, @NonNull ImageButton btPaciente,
      @NonNull EditText editComentario, @NonNull ImageButton girarDireita,
      @NonNull ImageButton girarEsquerda, @NonNull ImageView imagemPaciente,
      @NonNull TextView txtNomePaciente) {
    this.rootView = rootView;
    this.btEnviarRegistro = btEnviarRegistro;
    this.btPaciente = btPaciente;
    this.editComentario = editComentario;
    this.girarDireita = girarDireita;
    this.girarEsquerda = girarEsquerda;
    this.imagemPaciente = imagemPaciente;
    this.txtNomePaciente = txtNomePaciente;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConferirProvaDeVidaBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree: with no parent, the root's layout attributes are not resolved
    // against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConferirProvaDeVidaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only supplies layout parameters. A true
    // attachToParent then needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.layout_conferir_prova_de_vida, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first null. For example, if btPaciente and
   * imagemPaciente are both absent, only btPaciente is named in the exception.
   */
  @NonNull
  public static LayoutConferirProvaDeVidaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break falls through to the throw; the return inside is the only other way out of this
    // block.
    missingId: {
      id = R.id.btEnviarRegistro;
      Button btEnviarRegistro = ViewBindings.findChildViewById(rootView, id);
      if (btEnviarRegistro == null) {
        break missingId;
      }

      id = R.id.btPaciente;
      ImageButton btPaciente = ViewBindings.findChildViewById(rootView, id);
      if (btPaciente == null) {
        break missingId;
      }

      id = R.id.editComentario;
      EditText editComentario = ViewBindings.findChildViewById(rootView, id);
      if (editComentario == null) {
        break missingId;
      }

      id = R.id.girarDireita;
      ImageButton girarDireita = ViewBindings.findChildViewById(rootView, id);
      if (girarDireita == null) {
        break missingId;
      }

      id = R.id.girarEsquerda;
      ImageButton girarEsquerda = ViewBindings.findChildViewById(rootView, id);
      if (girarEsquerda == null) {
        break missingId;
      }

      id = R.id.imagemPaciente;
      ImageView imagemPaciente = ViewBindings.findChildViewById(rootView, id);
      if (imagemPaciente == null) {
        break missingId;
      }

      id = R.id.txtNomePaciente;
      TextView txtNomePaciente = ViewBindings.findChildViewById(rootView, id);
      if (txtNomePaciente == null) {
        break missingId;
      }

      return new LayoutConferirProvaDeVidaBinding((LinearLayout) rootView, btEnviarRegistro,
          btPaciente, editComentario, girarDireita, girarEsquerda, imagemPaciente,
          txtNomePaciente);
    }
    // id was last set before the failing lookup, so the resolved name is that of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
