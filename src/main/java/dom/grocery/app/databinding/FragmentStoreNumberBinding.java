/*
 * Gives the fragment_store_number layout a binding with four typed, non-null fields. inflate
 * builds the view tree and delegates to bind. bind looks up each id in order under the root,
 * constructs the binding when all are present, and otherwise throws NullPointerException naming
 * the first absent id.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class FragmentStoreNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final TextView storeIdStatus;

  @NonNull
  public final EditText storeIdText;

  @NonNull
  public final Button submitButton;

  /**
   * Private constructor; bind checks every view before calling it.
   */
  private FragmentStoreNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout list, @NonNull TextView storeIdStatus, @NonNull EditText storeIdText,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.list = list;
    this.storeIdStatus = storeIdStatus;
    this.storeIdText = storeIdText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoreNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoreNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the new root, not parent; parent still lends
    // the root its layout parameters.
    View root = inflater.inflate(R.layout.fragment_store_number, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoreNumberBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.store_id_status;
      TextView storeIdStatus = ViewBindings.findChildViewById(rootView, id);
      if (storeIdStatus == null) {
        break missingId;
      }

      id = R.id.store_id_text;
      // If the view with this id exists but is not an EditText, the generic cast in
      // findChildViewById fails here with ClassCastException instead of returning null.
      EditText storeIdText = ViewBindings.findChildViewById(rootView, id);
      if (storeIdText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Runs only after list, store_id_status, store_id_text and submit_button have all resolved;
      // the root must be a ConstraintLayout.
      return new FragmentStoreNumberBinding((ConstraintLayout) rootView, list, storeIdStatus,
          storeIdText, submitButton);
    }
    // Example: a layout lacking both store_id_text and submit_button reports only store_id_text,
    // the first of the two checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
