/*
 * Connects the floorplan screen's layout to typed fields. inflate builds the view tree and passes
 * it to bind, which looks up the back button and the floorplan view by id and wraps them together
 * with the root. bind throws instead of returning a partial binding, so both child fields of a
 * built binding are non-null.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;
import dom.grocery.app.view.FloorplanView;

public final class ActivityFloorplanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FloorplanView floorplanView;

  private ActivityFloorplanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull FloorplanView floorplanView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.floorplanView = floorplanView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloorplanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloorplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself; attaching
    // is done by hand below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_floorplan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloorplanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before the lookup, so a break leaves the id of the first missing
    // view for the message. Example: if both views are absent, the message names back_button.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.floorplan_view;
      FloorplanView floorplanView = ViewBindings.findChildViewById(rootView, id);
      if (floorplanView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityFloorplanBinding((ConstraintLayout) rootView, backButton, floorplanView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
