/*
 * Gives typed, non-null access to the views of layout activity_acusar_motivo_divergencia: a
 * Button, a Spinner and a nested LinearLayout under a LinearLayout root. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up each child by id and hands the results to
 * the private constructor. Callers that already hold an inflated root can call bind directly.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityAcusarMotivoDivergenciaBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three public fields are views found beneath this root and are fixed
   * once bind succeeds.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConfirmar;

  @NonNull
  public final Spinner comboMotivo;

  @NonNull
  public final LinearLayout linhaMotivos;

  private ActivityAcusarMotivoDivergenciaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btConfirmar, @NonNull Spinner comboMotivo,
      @NonNull LinearLayout linhaMotivos) {
    this.rootView = rootView;
    this.btConfirmar = btConfirmar;
    this.comboMotivo = comboMotivo;
    this.linhaMotivos = linhaMotivos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcusarMotivoDivergenciaBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters while inflating. The root is added to parent
   * afterwards, and only when attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static ActivityAcusarMotivoDivergenciaBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_acusar_motivo_divergencia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcusarMotivoDivergenciaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first absent id, leaving id set to it. If
    // btConfirmar is found but comboMotivo is not, the message below names comboMotivo and
    // linhaMotivos is never searched.
    missingId: {
      id = R.id.btConfirmar;
      Button btConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmar == null) {
        break missingId;
      }

      id = R.id.comboMotivo;
      Spinner comboMotivo = ViewBindings.findChildViewById(rootView, id);
      if (comboMotivo == null) {
        break missingId;
      }

      id = R.id.linhaMotivos;
      LinearLayout linhaMotivos = ViewBindings.findChildViewById(rootView, id);
      if (linhaMotivos == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityAcusarMotivoDivergenciaBinding((LinearLayout) rootView, btConfirmar,
          comboMotivo, linhaMotivos);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the exception
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
