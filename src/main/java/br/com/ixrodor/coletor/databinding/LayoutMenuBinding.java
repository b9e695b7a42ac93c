/*
 * Binds the layout_menu layout to typed references for its seven menu ImageViews and three
 * TextViews. Callers either inflate a new hierarchy through one of the inflate overloads or hand
 * an existing root to bind. Both paths end in bind, which finds each child by id and builds the
 * binding only when every child is present. Because the constructor is private, any instance a
 * caller holds has all ten fields set. A missing view instead produces a NullPointerException that
 * names the first absent id.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

/**
 * The binding keeps references to views that live inside the inflated hierarchy, so changes made
 * through the fields show up in that hierarchy directly.
 */
public final class LayoutMenuBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that class, so getRoot hands callers a
   * LinearLayout without a further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgMenuConferir;

  @NonNull
  public final ImageView imgMenuConsultar;

  @NonNull
  public final ImageView imgMenuEnderecar;

  @NonNull
  public final ImageView imgMenuInventariar;

  @NonNull
  public final ImageView imgMenuMovimentar;

  @NonNull
  public final ImageView imgMenuSeparar;

  @NonNull
  public final ImageView imgMenuTMS;

  @NonNull
  public final TextView textAmbiente;

  @NonNull
  public final TextView textConexao;

  @NonNull
  public final TextView textLogin;

  private LayoutMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgMenuConferir,
      @NonNull ImageView imgMenuConsultar, @NonNull ImageView imgMenuEnderecar,
      @NonNull ImageView imgMenuInventariar, @NonNull ImageView imgMenuMovimentar,
      @NonNull ImageView imgMenuSeparar, @NonNull ImageView imgMenuTMS,
      @NonNull TextView textAmbiente, @NonNull TextView textConexao, @NonNull TextView textLogin) {
    this.rootView = rootView;
    this.imgMenuConferir = imgMenuConferir;
    this.imgMenuConsultar = imgMenuConsultar;
    this.imgMenuEnderecar = imgMenuEnderecar;
    this.imgMenuInventariar = imgMenuInventariar;
    this.imgMenuMovimentar = imgMenuMovimentar;
    this.imgMenuSeparar = imgMenuSeparar;
    this.imgMenuTMS = imgMenuTMS;
    this.textAmbiente = textAmbiente;
    this.textConexao = textConexao;
    this.textLogin = textLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is not attached anywhere, and the inflater has no container from
   * which to build the root's layout params. The caller must add getRoot() to a view group to
   * display it.
   */
  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching was requested, because the parent only supplies
    // layout params during inflation and the attach happens in the next step. If attachToParent is
    // true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so a layout file that lacks a required view fails
    // exactly as a direct bind call would.
    return bind(root);
  }

  @NonNull
  public static LayoutMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order the fields are declared. If imgMenuConferir is found but
    // imgMenuConsultar is not, id holds R.id.imgMenuConsultar at the break, and the remaining
    // eight views are never searched.
    missingId: {
      id = R.id.imgMenuConferir;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no descendant carries the id.
      ImageView imgMenuConferir = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuConferir == null) {
        break missingId;
      }

      id = R.id.imgMenuConsultar;
      ImageView imgMenuConsultar = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuConsultar == null) {
        break missingId;
      }

      id = R.id.imgMenuEnderecar;
      ImageView imgMenuEnderecar = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuEnderecar == null) {
        break missingId;
      }

      id = R.id.imgMenuInventariar;
      ImageView imgMenuInventariar = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuInventariar == null) {
        break missingId;
      }

      id = R.id.imgMenuMovimentar;
      ImageView imgMenuMovimentar = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuMovimentar == null) {
        break missingId;
      }

      id = R.id.imgMenuSeparar;
      ImageView imgMenuSeparar = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuSeparar == null) {
        break missingId;
      }

      id = R.id.imgMenuTMS;
      ImageView imgMenuTMS = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuTMS == null) {
        break missingId;
      }

      id = R.id.textAmbiente;
      TextView textAmbiente = ViewBindings.findChildViewById(rootView, id);
      if (textAmbiente == null) {
        break missingId;
      }

      id = R.id.textConexao;
      TextView textConexao = ViewBindings.findChildViewById(rootView, id);
      if (textConexao == null) {
        break missingId;
      }

      id = R.id.textLogin;
      TextView textLogin = ViewBindings.findChildViewById(rootView, id);
      if (textLogin == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast throws ClassCastException if the root
      // passed to bind is not a LinearLayout.
      return new LayoutMenuBinding((LinearLayout) rootView, imgMenuConferir, imgMenuConsultar,
          imgMenuEnderecar, imgMenuInventariar, imgMenuMovimentar, imgMenuSeparar, imgMenuTMS,
          textAmbiente, textConexao, textLogin);
    }
    // Converts the numeric id into its full resource name so the exception message identifies the
    // view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
