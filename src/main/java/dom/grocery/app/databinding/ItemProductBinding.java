/*
 * Wraps the views of the item_product layout so callers can reach them as fields. Either inflate
 * overload inflates that layout and passes the root to bind. bind looks up five required children
 * by id and builds the binding around the root, cast to ConstraintLayout. If a child is missing,
 * construction stops with a NullPointerException that names its resource, so a constructed binding
 * holds every view.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;
import dom.grocery.app.view.ProductImageView;

public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomLeft;

  @NonNull
  public final TextView bottomRight;

  @NonNull
  public final ProductImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView summary;

  private ItemProductBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bottomLeft,
      @NonNull TextView bottomRight, @NonNull ProductImageView image, @NonNull TextView name,
      @NonNull TextView summary) {
    this.rootView = rootView;
    this.bottomLeft = bottomLeft;
    this.bottomRight = bottomRight;
    this.image = image;
    this.name = name;
    this.summary = summary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout params without adding the
    // view. Attaching is then done explicitly, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching. A break therefore leaves id at the first
    // child not found, checked in the order bottom_left, bottom_right, image, name, summary.
    missingId: {
      id = R.id.bottom_left;
      TextView bottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeft == null) {
        break missingId;
      }

      id = R.id.bottom_right;
      TextView bottomRight = ViewBindings.findChildViewById(rootView, id);
      if (bottomRight == null) {
        break missingId;
      }

      id = R.id.image;
      ProductImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemProductBinding((ConstraintLayout) rootView, bottomLeft, bottomRight, image,
          name, summary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
