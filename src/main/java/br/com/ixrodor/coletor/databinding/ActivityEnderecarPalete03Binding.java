/*
 * Wraps the root of layout activity_enderecar_palete03, a ConstraintLayout with no child views
 * exposed as fields. inflate creates the tree and calls bind, which only checks the root for null,
 * casts it and wraps it.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.ixrodor.coletor.R;

public final class ActivityEnderecarPalete03Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityEnderecarPalete03Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnderecarPalete03Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnderecarPalete03Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_enderecar_palete03, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnderecarPalete03Binding bind(@NonNull View rootView) {
    // Explicit check despite the @NonNull annotation, so a null root fails with the message
    // rootView instead of at a later use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new ActivityEnderecarPalete03Binding((ConstraintLayout) rootView);
  }
}
