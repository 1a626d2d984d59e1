/*
 * Exposes the four required views of the activity_store_location layout, one of them the app's own
 * StoreLocationView, as typed non-null fields. Both inflate overloads create the hierarchy and
 * hand its root to bind, which resolves each child by id in order and fails on the first absent
 * one. Code that already holds an inflated root can call bind directly.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;
import dom.grocery.app.view.StoreLocationView;

public final class ActivityStoreLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton confirmButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final StoreLocationView storeLocationView;

  /**
   * Only bind calls this, after confirming all four views exist.
   */
  private ActivityStoreLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton confirmButton, @NonNull TextView label,
      @NonNull StoreLocationView storeLocationView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.label = label;
    this.storeLocationView = storeLocationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root rather than parent; parent, when present, only
    // shapes the root's layout parameters, and addView below performs the attachment.
    View root = inflater.inflate(R.layout.activity_store_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreLocationBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      ImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.store_location_view;
      // findChildViewById casts to the declared type, so a view with this id that is not a
      // StoreLocationView throws ClassCastException rather than producing null.
      StoreLocationView storeLocationView = ViewBindings.findChildViewById(rootView, id);
      if (storeLocationView == null) {
        break missingId;
      }

      return new ActivityStoreLocationBinding((ConstraintLayout) rootView, backButton,
          confirmButton, label, storeLocationView);
    }
    // Because id was set before each lookup, it identifies the one that failed; e.g. with
    // back_button and confirm_button present but label absent, the message names label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
