/*
 * Binds the eleven required views of the activity_sync layout to public final fields. inflate
 * builds the hierarchy and delegates to bind, which searches the root's descendants for each id in
 * alphabetical order and builds the binding only when all are found. If any is absent it throws
 * NullPointerException naming the first missing id, so a returned binding never holds a null
 * field.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class ActivitySyncBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; it is the view passed to bind after a cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addCount;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout detailPanel;

  @NonNull
  public final Spinner filter;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView modifyCount;

  @NonNull
  public final TextView removeCount;

  @NonNull
  public final ImageView summaryIcon;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final TextView totalCount;

  /**
   * Private, so instances exist only through bind and every argument has already been checked for
   * null.
   */
  private ActivitySyncBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addCount,
      @NonNull ImageButton backButton, @NonNull LinearLayout detailPanel, @NonNull Spinner filter,
      @NonNull ListView list, @NonNull TextView modifyCount, @NonNull TextView removeCount,
      @NonNull ImageView summaryIcon, @NonNull TextView summaryText, @NonNull Button syncButton,
      @NonNull TextView totalCount) {
    this.rootView = rootView;
    this.addCount = addCount;
    this.backButton = backButton;
    this.detailPanel = detailPanel;
    this.filter = filter;
    this.list = list;
    this.modifyCount = modifyCount;
    this.removeCount = removeCount;
    this.summaryIcon = summaryIcon;
    this.summaryText = summaryText;
    this.syncButton = syncButton;
    this.totalCount = totalCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater) {
    // Omits the parent, so the root receives no layout parameters from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated root itself, which bind needs; true
    // would make it return parent.
    View root = inflater.inflate(R.layout.activity_sync, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true, since addView is called on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    // Each failed check jumps past the return to the error path below; id always holds the id of
    // the lookup just attempted.
    missingId: {
      id = R.id.add_count;
      TextView addCount = ViewBindings.findChildViewById(rootView, id);
      if (addCount == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.detail_panel;
      LinearLayout detailPanel = ViewBindings.findChildViewById(rootView, id);
      if (detailPanel == null) {
        break missingId;
      }

      id = R.id.filter;
      Spinner filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.modify_count;
      TextView modifyCount = ViewBindings.findChildViewById(rootView, id);
      if (modifyCount == null) {
        break missingId;
      }

      id = R.id.remove_count;
      TextView removeCount = ViewBindings.findChildViewById(rootView, id);
      if (removeCount == null) {
        break missingId;
      }

      id = R.id.summary_icon;
      ImageView summaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (summaryIcon == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.sync_button;
      // A view with this id that is not a Button fails this assignment with ClassCastException
      // rather than producing null.
      Button syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.total_count;
      TextView totalCount = ViewBindings.findChildViewById(rootView, id);
      if (totalCount == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new ActivitySyncBinding((ConstraintLayout) rootView, addCount, backButton,
          detailPanel, filter, list, modifyCount, removeCount, summaryIcon, summaryText, syncButton,
          totalCount);
    }
    // For example, if detail_panel is absent, the lookups stop there and the message names
    // detail_panel even when later views such as filter are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
