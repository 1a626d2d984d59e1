/*
 * Provides typed, non-null fields for the five required views of the fragment_one_time_auth
 * layout. The three-argument inflate accepts an optional parent whose layout parameters apply to
 * the root and can attach the root to it. Both overloads end in bind, which resolves each child id
 * under the root and throws on the first absent one, so a returned binding has every field set.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class FragmentOneTimeAuthBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind; getRoot returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView authStatusImage;

  @NonNull
  public final TextView authStatusText;

  @NonNull
  public final TextView clientTokenText;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final Button refreshButton;

  /**
   * Private so that only bind, after its null checks, creates instances.
   */
  private FragmentOneTimeAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView authStatusImage, @NonNull TextView authStatusText,
      @NonNull TextView clientTokenText, @NonNull LinearLayout list, @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.authStatusImage = authStatusImage;
    this.authStatusText = authStatusText;
    this.clientTokenText = clientTokenText;
    this.list = list;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOneTimeAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOneTimeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root itself rather than parent, so bind searches the
    // right hierarchy.
    View root = inflater.inflate(R.layout.fragment_one_time_auth, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOneTimeAuthBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.auth_status_image;
      ImageView authStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (authStatusImage == null) {
        break missingId;
      }

      id = R.id.auth_status_text;
      TextView authStatusText = ViewBindings.findChildViewById(rootView, id);
      if (authStatusText == null) {
        break missingId;
      }

      id = R.id.client_token_text;
      // Null here means no descendant of rootView carries this id, which sends control to the
      // error path with id still equal to R.id.client_token_text.
      TextView clientTokenText = ViewBindings.findChildViewById(rootView, id);
      if (clientTokenText == null) {
        break missingId;
      }

      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentOneTimeAuthBinding((ConstraintLayout) rootView, authStatusImage,
          authStatusText, clientTokenText, list, refreshButton);
    }
    // For the R.id values used above, getResourceName yields a name of the form
    // package:type/entry, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
