/*
 * Gives typed access to the three views with IDs in layout_listview, under a LinearLayout root:
 * the ListView detalhe, the EditText editFiltro and the LinearLayout linhaFiltragem. The inflate
 * overloads inflate the layout and hand the root to bind. bind looks up each view in that order
 * and throws for the first one absent, so any returned binding holds all three.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * A view binding class for the layout file {@code res/layout/layout_listview.xml}.
 *
 * <p>This class contains references to views with defined IDs in the layout file, along with a
 * method to inflate an instance of this layout. Instances of this class can be used to access views
 * and setup bindings.
 */
public final class LayoutListviewBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull ListView detalhe;

  public final @NonNull EditText editFiltro;

  public final @NonNull LinearLayout linhaFiltragem;

  private LayoutListviewBinding(@NonNull LinearLayout rootView, @NonNull ListView detalhe,
      @NonNull EditText editFiltro, @NonNull LinearLayout linhaFiltragem) {
    this.rootView = rootView;
    this.detalhe = detalhe;
    this.editFiltro = editFiltro;
    this.linhaFiltragem = linhaFiltragem;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detalhe;
      ListView detalhe = ViewBindings.findChildViewById(rootView, id);
      if (detalhe == null) {
        break missingId;
      }

      id = R.id.editFiltro;
      EditText editFiltro = ViewBindings.findChildViewById(rootView, id);
      if (editFiltro == null) {
        break missingId;
      }

      id = R.id.linhaFiltragem;
      LinearLayout linhaFiltragem = ViewBindings.findChildViewById(rootView, id);
      if (linhaFiltragem == null) {
        break missingId;
      }

      return new LayoutListviewBinding((LinearLayout) rootView, detalhe, editFiltro,
          linhaFiltragem);
    }
    // Example: if detalhe is found but editFiltro is not, id still holds R.id.editFiltro and the
    // exception names it. linhaFiltragem is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
