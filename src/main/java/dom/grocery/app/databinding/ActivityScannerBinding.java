/*
 * Gives typed references to the four required views of the activity_scanner layout, so callers
 * need no findViewById calls. Either inflate overload builds the view tree and passes its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind resolves each child by id
 * and either returns a fully populated binding or throws, so no public field is ever left null.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class ActivityScannerBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view object given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton multiScanButton;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final TextView scanCounter;

  private ActivityScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton multiScanButton,
      @NonNull PreviewView preview, @NonNull TextView scanCounter) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.multiScanButton = multiScanButton;
    this.preview = preview;
    this.scanCounter = scanCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root instead of parent, which is
    // the view bind expects; parent, if given, still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      // Storing the id before each lookup leaves id holding the failed one after any break.
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.multi_scan_button;
      ImageButton multiScanButton = ViewBindings.findChildViewById(rootView, id);
      if (multiScanButton == null) {
        break missingId;
      }

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.scan_counter;
      TextView scanCounter = ViewBindings.findChildViewById(rootView, id);
      if (scanCounter == null) {
        break missingId;
      }

      return new ActivityScannerBinding((ConstraintLayout) rootView, backButton, multiScanButton,
          preview, scanCounter);
    }
    // getResourceName yields a name of the form package:type/entry; if preview and scan_counter
    // were both absent, only preview is named, since the lookups stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
