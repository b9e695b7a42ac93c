/*
 * Holds typed references to the views of the layout_configura_update layout: two buttons, two
 * check boxes and a URL input. Instances come only from bind, reached directly or through either
 * inflate overload. bind checks every required child id in a fixed order and throws on the first
 * one absent. Callers then read the public final fields, and getRoot returns the LinearLayout that
 * was bound.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutConfiguraUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btSalvarUrlUpdate;

  @NonNull
  public final CheckBox checkColetor;

  @NonNull
  public final CheckBox checkImpressora;

  @NonNull
  public final EditText editUrl;

  private LayoutConfiguraUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button btCancelar,
      @NonNull Button btSalvarUrlUpdate, @NonNull CheckBox checkColetor,
      @NonNull CheckBox checkImpressora, @NonNull EditText editUrl) {
    this.rootView = rootView;
    this.btCancelar = btCancelar;
    this.btSalvarUrlUpdate = btSalvarUrlUpdate;
    this.checkColetor = checkColetor;
    this.checkImpressora = checkImpressora;
    this.editUrl = editUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfiguraUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false; the
    // returned root is detached, and the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfiguraUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which
    // bind requires; the root is then added by hand only when asked.
    View root = inflater.inflate(R.layout.layout_configura_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConfiguraUpdateBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // R.id values are shared across layouts, so btCancelar and editUrl here use the same ids as
      // in LayoutConfiguraConexaoBinding; each bind only searches the children of its own root.
      id = R.id.btCancelar;
      Button btCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btCancelar == null) {
        break missingId;
      }

      id = R.id.btSalvarUrlUpdate;
      Button btSalvarUrlUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btSalvarUrlUpdate == null) {
        break missingId;
      }

      id = R.id.checkColetor;
      CheckBox checkColetor = ViewBindings.findChildViewById(rootView, id);
      if (checkColetor == null) {
        break missingId;
      }

      id = R.id.checkImpressora;
      CheckBox checkImpressora = ViewBindings.findChildViewById(rootView, id);
      if (checkImpressora == null) {
        break missingId;
      }

      id = R.id.editUrl;
      EditText editUrl = ViewBindings.findChildViewById(rootView, id);
      if (editUrl == null) {
        break missingId;
      }

      return new LayoutConfiguraUpdateBinding((LinearLayout) rootView, btCancelar, btSalvarUrlUpdate,
          checkColetor, checkImpressora, editUrl);
    }
    // Example: when both buttons and checkColetor were found but checkImpressora was not, id is
    // R.id.checkImpressora and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
