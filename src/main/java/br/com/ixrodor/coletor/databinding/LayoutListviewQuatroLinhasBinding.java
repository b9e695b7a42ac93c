/*
 * Gives typed access to the views of layout_listview_quatro_linhas, whose LinearLayout root is
 * also exposed as detalhe. Besides the corLinha TextView, the layout holds four numbered
 * LinearLayouts with matching numbered lblConteudo and txtConteudo TextViews. Both inflate
 * overloads hand the inflated root to bind. bind looks up every required child in a fixed order
 * and builds the binding only if all are found; otherwise it throws for the first missing ID.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * A view binding class for the layout file {@code res/layout/layout_listview_quatro_linhas.xml}.
 *
 * <p>This class contains references to views with defined IDs in the layout file, along with a
 * method to inflate an instance of this layout. Instances of this class can be used to access views
 * and setup bindings.
 */
public final class LayoutListviewQuatroLinhasBinding implements ViewBinding {
  /**
   * Same object as detalhe, because bind passes the single cast root for both.
   */
  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView corLinha;

  /** The root view itself. */
  public final @NonNull LinearLayout detalhe;

  public final @NonNull TextView lblConteudo1;

  public final @NonNull TextView lblConteudo2;

  public final @NonNull TextView lblConteudo3;

  public final @NonNull TextView lblConteudo4;

  public final @NonNull LinearLayout listviewLinha1;

  public final @NonNull LinearLayout listviewLinha2;

  public final @NonNull LinearLayout listviewLinha3;

  public final @NonNull LinearLayout listviewLinha4;

  public final @NonNull TextView txtConteudo1;

  public final @NonNull TextView txtConteudo2;

  public final @NonNull TextView txtConteudo3;

  public final @NonNull TextView txtConteudo4;

  /**
   * rootView and detalhe receive the same reference from bind. The other thirteen arguments were
   * each found by ID and null-checked before this call.
   */
  private LayoutListviewQuatroLinhasBinding(@NonNull LinearLayout rootView,
      @NonNull TextView corLinha, @NonNull LinearLayout detalhe, @NonNull TextView lblConteudo1,
      @NonNull TextView lblConteudo2, @NonNull TextView lblConteudo3, @NonNull TextView lblConteudo4,
      @NonNull LinearLayout listviewLinha1, @NonNull LinearLayout listviewLinha2,
      @NonNull LinearLayout listviewLinha3, @NonNull LinearLayout listviewLinha4,
      @NonNull TextView txtConteudo1, @NonNull TextView txtConteudo2,
      @NonNull TextView txtConteudo3, @NonNull TextView txtConteudo4) {
    this.rootView = rootView;
    this.corLinha = corLinha;
    this.detalhe = detalhe;
    this.lblConteudo1 = lblConteudo1;
    this.lblConteudo2 = lblConteudo2;
    this.lblConteudo3 = lblConteudo3;
    this.lblConteudo4 = lblConteudo4;
    this.listviewLinha1 = listviewLinha1;
    this.listviewLinha2 = listviewLinha2;
    this.listviewLinha3 = listviewLinha3;
    this.listviewLinha4 = listviewLinha4;
    this.txtConteudo1 = txtConteudo1;
    this.txtConteudo2 = txtConteudo2;
    this.txtConteudo3 = txtConteudo3;
    this.txtConteudo4 = txtConteudo4;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListviewQuatroLinhasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListviewQuatroLinhasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_listview_quatro_linhas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListviewQuatroLinhasBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.corLinha;
      TextView corLinha = ViewBindings.findChildViewById(rootView, id);
      if (corLinha == null) {
        break missingId;
      }

      // detalhe needs no lookup because it is the root. The cast runs here, after corLinha is
      // found but before the other lookups, so a non-LinearLayout root throws ClassCastException
      // at this point.
      LinearLayout detalhe = (LinearLayout) rootView;

      id = R.id.lblConteudo1;
      TextView lblConteudo1 = ViewBindings.findChildViewById(rootView, id);
      if (lblConteudo1 == null) {
        break missingId;
      }

      id = R.id.lblConteudo2;
      TextView lblConteudo2 = ViewBindings.findChildViewById(rootView, id);
      if (lblConteudo2 == null) {
        break missingId;
      }

      id = R.id.lblConteudo3;
      TextView lblConteudo3 = ViewBindings.findChildViewById(rootView, id);
      if (lblConteudo3 == null) {
        break missingId;
      }

      id = R.id.lblConteudo4;
      TextView lblConteudo4 = ViewBindings.findChildViewById(rootView, id);
      if (lblConteudo4 == null) {
        break missingId;
      }

      // The resource IDs are listview_linha1 to listview_linha4, while the fields are
      // listviewLinha1 to listviewLinha4. A missing-view message shows the resource ID form.
      id = R.id.listview_linha1;
      LinearLayout listviewLinha1 = ViewBindings.findChildViewById(rootView, id);
      if (listviewLinha1 == null) {
        break missingId;
      }

      id = R.id.listview_linha2;
      LinearLayout listviewLinha2 = ViewBindings.findChildViewById(rootView, id);
      if (listviewLinha2 == null) {
        break missingId;
      }

      id = R.id.listview_linha3;
      LinearLayout listviewLinha3 = ViewBindings.findChildViewById(rootView, id);
      if (listviewLinha3 == null) {
        break missingId;
      }

      id = R.id.listview_linha4;
      LinearLayout listviewLinha4 = ViewBindings.findChildViewById(rootView, id);
      if (listviewLinha4 == null) {
        break missingId;
      }

      id = R.id.txtConteudo1;
      TextView txtConteudo1 = ViewBindings.findChildViewById(rootView, id);
      if (txtConteudo1 == null) {
        break missingId;
      }

      id = R.id.txtConteudo2;
      TextView txtConteudo2 = ViewBindings.findChildViewById(rootView, id);
      if (txtConteudo2 == null) {
        break missingId;
      }

      id = R.id.txtConteudo3;
      TextView txtConteudo3 = ViewBindings.findChildViewById(rootView, id);
      if (txtConteudo3 == null) {
        break missingId;
      }

      id = R.id.txtConteudo4;
      TextView txtConteudo4 = ViewBindings.findChildViewById(rootView, id);
      if (txtConteudo4 == null) {
        break missingId;
      }

      // The second cast of rootView cannot fail here, since the same cast already succeeded for
      // detalhe.
      return new LayoutListviewQuatroLinhasBinding((LinearLayout) rootView, corLinha, detalhe,
          lblConteudo1, lblConteudo2, lblConteudo3, lblConteudo4, listviewLinha1, listviewLinha2,
          listviewLinha3, listviewLinha4, txtConteudo1, txtConteudo2, txtConteudo3, txtConteudo4);
    }
    // Example: if lblConteudo1 to lblConteudo4 and listview_linha1 are present but listview_linha2
    // is absent, id holds R.id.listview_linha2 and the message ends in ':id/listview_linha2'. The
    // remaining row and txtConteudo views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
