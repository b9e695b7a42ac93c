package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityRemoverMovimento01Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConfirmar;

  @NonNull
  public final ListView listaDocumentos;

  private ActivityRemoverMovimento01Binding(@NonNull LinearLayout rootView,
      @NonNull Button btConfirmar, @NonNull ListView listaDocumentos) {
    // The fields are final, so the binding keeps these exact views for its whole life.
    this.rootView = rootView;
    this.btConfirmar = btConfirmar;
    this.listaDocumentos = listaDocumentos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoverMovimento01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoverMovimento01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so bind always receives its root view, with parent
    // used only for layout parameters.
    View root = inflater.inflate(R.layout.activity_remover_movimento01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoverMovimento01Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // btConfirmar is checked first, then listaDocumentos. If both are absent only btConfirmar is
    // reported, because the first break skips the second lookup.
    missingId: {
      id = R.id.btConfirmar;
      Button btConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmar == null) {
        break missingId;
      }

      id = R.id.listaDocumentos;
      ListView listaDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (listaDocumentos == null) {
        break missingId;
      }

      return new ActivityRemoverMovimento01Binding((LinearLayout) rootView, btConfirmar,
          listaDocumentos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
