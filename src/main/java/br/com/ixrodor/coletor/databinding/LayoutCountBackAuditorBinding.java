/*
 * Binds the layout_count_back_auditor layout, a login button and two text inputs, to public
 * fields. bind looks up btLogin, editLogin and editSenha in that order and builds the binding only
 * when all three exist; otherwise the exception names the first id missing. The inflate overloads
 * create the view tree and route it through bind, optionally attaching it to a parent.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class LayoutCountBackAuditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final EditText editLogin;

  @NonNull
  public final EditText editSenha;

  private LayoutCountBackAuditorBinding(@NonNull LinearLayout rootView, @NonNull Button btLogin,
      @NonNull EditText editLogin, @NonNull EditText editSenha) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.editLogin = editLogin;
    this.editSenha = editSenha;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCountBackAuditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no parent layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCountBackAuditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_count_back_auditor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCountBackAuditorBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btLogin;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.editLogin;
      EditText editLogin = ViewBindings.findChildViewById(rootView, id);
      if (editLogin == null) {
        break missingId;
      }

      id = R.id.editSenha;
      EditText editSenha = ViewBindings.findChildViewById(rootView, id);
      if (editSenha == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views; rootView must also be a
      // LinearLayout for the cast to succeed.
      return new LayoutCountBackAuditorBinding((LinearLayout) rootView, btLogin, editLogin,
          editSenha);
    }
    // Example: an inflated tree holding btLogin but no editLogin leaves id equal to
    // R.id.editLogin, and that resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
