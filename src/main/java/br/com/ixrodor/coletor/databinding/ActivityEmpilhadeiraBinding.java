/*
 * Gives typed access to layout activity_empilhadeira: two Buttons, a Spinner, a ListView, an
 * EditText and a nested LinearLayout under a LinearLayout root. inflate creates the tree and calls
 * bind. bind finds the six children by id and passes them to the private constructor, or throws
 * naming the first one it cannot find. The fields are final, so a binding keeps pointing at the
 * same views for its lifetime.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityEmpilhadeiraBinding implements ViewBinding {
  /**
   * Returned by getRoot; every public field is a view found beneath this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btFiltrar;

  /**
   * Shares the id btValidar with ActivityEmpilhadeira01Binding; each binding resolves it only
   * within its own inflated tree.
   */
  @NonNull
  public final Button btValidar;

  @NonNull
  public final Spinner comboFiltro;

  @NonNull
  public final ListView detalhe;

  @NonNull
  public final EditText editPosicao;

  @NonNull
  public final LinearLayout linhaBtValidar;

  private ActivityEmpilhadeiraBinding(@NonNull LinearLayout rootView, @NonNull Button btFiltrar,
      @NonNull Button btValidar, @NonNull Spinner comboFiltro, @NonNull ListView detalhe,
      @NonNull EditText editPosicao, @NonNull LinearLayout linhaBtValidar) {
    this.rootView = rootView;
    this.btFiltrar = btFiltrar;
    this.btValidar = btValidar;
    this.comboFiltro = comboFiltro;
    this.detalhe = detalhe;
    this.editPosicao = editPosicao;
    this.linhaBtValidar = linhaBtValidar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmpilhadeiraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to inflate only for layout parameters. The root is added to parent only when
   * attachToParent is true, and that path needs a non-null parent.
   */
  @NonNull
  public static ActivityEmpilhadeiraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_empilhadeira, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmpilhadeiraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id before searching, so after a break id identifies the view that was
    // not found. If detalhe is missing, the error names detalhe and editPosicao and linhaBtValidar
    // are not searched.
    missingId: {
      id = R.id.btFiltrar;
      Button btFiltrar = ViewBindings.findChildViewById(rootView, id);
      if (btFiltrar == null) {
        break missingId;
      }

      id = R.id.btValidar;
      Button btValidar = ViewBindings.findChildViewById(rootView, id);
      if (btValidar == null) {
        break missingId;
      }

      id = R.id.comboFiltro;
      Spinner comboFiltro = ViewBindings.findChildViewById(rootView, id);
      if (comboFiltro == null) {
        break missingId;
      }

      id = R.id.detalhe;
      ListView detalhe = ViewBindings.findChildViewById(rootView, id);
      if (detalhe == null) {
        break missingId;
      }

      id = R.id.editPosicao;
      EditText editPosicao = ViewBindings.findChildViewById(rootView, id);
      if (editPosicao == null) {
        break missingId;
      }

      id = R.id.linhaBtValidar;
      LinearLayout linhaBtValidar = ViewBindings.findChildViewById(rootView, id);
      if (linhaBtValidar == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityEmpilhadeiraBinding((LinearLayout) rootView, btFiltrar, btValidar,
          comboFiltro, detalhe, editPosicao, linhaBtValidar);
    }
    // Converts the failing id into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
