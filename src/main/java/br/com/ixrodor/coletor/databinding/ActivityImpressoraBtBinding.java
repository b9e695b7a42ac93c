/*
 * Gives typed access to layout activity_impressora_bt: two Buttons, an EditText and a ListView
 * under a LinearLayout root. inflate creates the tree and calls bind. bind resolves the four
 * children by id and passes them to the private constructor. If any child is absent, bind throws
 * and names the first missing id.
 */
package br.com.ixrodor.coletor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.ixrodor.coletor.R;

public final class ActivityImpressoraBtBinding implements ViewBinding {
  /**
   * Returned by getRoot; the four public fields are views found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field names start with capitals because they copy ids such as R.id.ButtonConnectBT letter
   * for letter.
   */
  @NonNull
  public final Button ButtonConnectBT;

  @NonNull
  public final Button ButtonSearchBT;

  @NonNull
  public final EditText EditTextAddressBT;

  @NonNull
  public final ListView ListView01;

  private ActivityImpressoraBtBinding(@NonNull LinearLayout rootView,
      @NonNull Button ButtonConnectBT, @NonNull Button ButtonSearchBT,
      @NonNull EditText EditTextAddressBT, @NonNull ListView ListView01) {
    this.rootView = rootView;
    this.ButtonConnectBT = ButtonConnectBT;
    this.ButtonSearchBT = ButtonSearchBT;
    this.EditTextAddressBT = EditTextAddressBT;
    this.ListView01 = ListView01;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImpressoraBtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout parameters during inflation. The root joins parent only when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityImpressoraBtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_impressora_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImpressoraBtBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null. If EditTextAddressBT is absent, id
    // stays R.id.EditTextAddressBT, ListView01 is never searched and the error names
    // EditTextAddressBT.
    missingId: {
      id = R.id.ButtonConnectBT;
      Button ButtonConnectBT = ViewBindings.findChildViewById(rootView, id);
      if (ButtonConnectBT == null) {
        break missingId;
      }

      id = R.id.ButtonSearchBT;
      Button ButtonSearchBT = ViewBindings.findChildViewById(rootView, id);
      if (ButtonSearchBT == null) {
        break missingId;
      }

      id = R.id.EditTextAddressBT;
      EditText EditTextAddressBT = ViewBindings.findChildViewById(rootView, id);
      if (EditTextAddressBT == null) {
        break missingId;
      }

      id = R.id.ListView01;
      ListView ListView01 = ViewBindings.findChildViewById(rootView, id);
      if (ListView01 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new ActivityImpressoraBtBinding((LinearLayout) rootView, ButtonConnectBT,
          ButtonSearchBT, EditTextAddressBT, ListView01);
    }
    // Reached only through a break; the id of the first missing view is converted to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
