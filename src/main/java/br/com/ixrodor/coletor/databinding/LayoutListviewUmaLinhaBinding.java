/*
 * Gives typed access to the views of layout_listview_uma_linha: the corLinha, lblConteudo1 and
 * txtConteudo1 TextViews and the listviewLinha1 LinearLayout. The LinearLayout root is exposed
 * both through getRoot and as detalhe. The inflate overloads pass the inflated root to bind, which
 * finds each child by ID and throws naming the first one absent, so any returned binding has every
 * field set.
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
 * A view binding class for the layout file {@code res/layout/layout_listview_uma_linha.xml}.
 *
 * <p>This class contains references to views with defined IDs in the layout file, along with a
 * method to inflate an instance of this layout. Instances of this class can be used to access views
 * and setup bindings.
 */
public final class LayoutListviewUmaLinhaBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView corLinha;

  /** The root view itself. */
  public final @NonNull LinearLayout detalhe;

  public final @NonNull TextView lblConteudo1;

  public final @NonNull LinearLayout listviewLinha1;

  public final @NonNull TextView txtConteudo1;

  /**
   * rootView and detalhe are the same reference. The other four views were each found by ID and
   * null-checked by bind before this call.
   */
  private LayoutListviewUmaLinhaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView corLinha, @NonNull LinearLayout detalhe, @NonNull TextView lblConteudo1,
      @NonNull LinearLayout listviewLinha1, @NonNull TextView txtConteudo1) {
    this.rootView = rootView;
    this.corLinha = corLinha;
    this.detalhe = detalhe;
    this.lblConteudo1 = lblConteudo1;
    this.listviewLinha1 = listviewLinha1;
    this.txtConteudo1 = txtConteudo1;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListviewUmaLinhaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListviewUmaLinhaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_listview_uma_linha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListviewUmaLinhaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.corLinha;
      TextView corLinha = ViewBindings.findChildViewById(rootView, id);
      if (corLinha == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, once corLinha has been found.
      LinearLayout detalhe = (LinearLayout) rootView;

      id = R.id.lblConteudo1;
      TextView lblConteudo1 = ViewBindings.findChildViewById(rootView, id);
      if (lblConteudo1 == null) {
        break missingId;
      }

      id = R.id.listview_linha1;
      LinearLayout listviewLinha1 = ViewBindings.findChildViewById(rootView, id);
      if (listviewLinha1 == null) {
        break missingId;
      }

      id = R.id.txtConteudo1;
      TextView txtConteudo1 = ViewBindings.findChildViewById(rootView, id);
      if (txtConteudo1 == null) {
        break missingId;
      }

      return new LayoutListviewUmaLinhaBinding((LinearLayout) rootView, corLinha, detalhe,
          lblConteudo1, listviewLinha1, txtConteudo1);
    }
    // Example: if corLinha and lblConteudo1 are present but listview_linha1 is missing, id holds
    // R.id.listview_linha1, the message ends in ':id/listview_linha1', and txtConteudo1 is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
