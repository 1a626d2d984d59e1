/*
 * Wraps the activity_welcome layout, giving typed non-null access to its three required views: a
 * FrameLayout, a FragmentContainerView and an ImageView. inflate creates the hierarchy and calls
 * bind, which looks up each id in order and either builds the binding or throws naming the first
 * absent view.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout field;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView tractor;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout field,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView tractor) {
    this.rootView = rootView;
    this.field = field;
    this.fragmentContainer = fragmentContainer;
    this.tractor = tractor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root instead of parent; attaching, when asked,
    // happens on the next line.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.field;
      FrameLayout field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tractor;
      ImageView tractor = ViewBindings.findChildViewById(rootView, id);
      if (tractor == null) {
        break missingId;
      }

      // Executed only when field, fragment_container and tractor were all found; a root that is
      // not a ConstraintLayout throws ClassCastException.
      return new ActivityWelcomeBinding((ConstraintLayout) rootView, field, fragmentContainer,
          tractor);
    }
    // id holds the lookup that failed, e.g. R.id.tractor when the first two were found;
    // getResourceName converts it to a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
