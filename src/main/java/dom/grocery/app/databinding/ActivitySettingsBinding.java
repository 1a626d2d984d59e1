/*
 * Binds the eight required views of the activity_settings layout to public final fields so callers
 * reach them without lookups. inflate produces the view tree from the layout and delegates to
 * bind, which searches the root's descendants for each id in a fixed order. A successful bind
 * yields a binding in which every field is non-null; the first absent view aborts construction
 * with an exception naming its resource id.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Same object as the view given to bind; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch autoSyncEnabledSwitch;

  @NonNull
  public final Spinner autoSyncIntervalSpinner;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final TextView resetDatabaseButton;

  @NonNull
  public final TextView resetWelcomeScreenButton;

  @NonNull
  public final TextView syncButton;

  @NonNull
  public final TextView viewCategoryTreeButton;

  /**
   * Private so that bind is the only way to create an instance, which keeps every field non-null.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch autoSyncEnabledSwitch, @NonNull Spinner autoSyncIntervalSpinner,
      @NonNull ImageButton backButton, @NonNull LinearLayout list,
      @NonNull TextView resetDatabaseButton, @NonNull TextView resetWelcomeScreenButton,
      @NonNull TextView syncButton, @NonNull TextView viewCategoryTreeButton) {
    this.rootView = rootView;
    this.autoSyncEnabledSwitch = autoSyncEnabledSwitch;
    this.autoSyncIntervalSpinner = autoSyncIntervalSpinner;
    this.backButton = backButton;
    this.list = list;
    this.resetDatabaseButton = resetDatabaseButton;
    this.resetWelcomeScreenButton = resetWelcomeScreenButton;
    this.syncButton = syncButton;
    this.viewCategoryTreeButton = viewCategoryTreeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; passing true would make inflate
    // return parent instead, and bind would then search for the views under the wrong view.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends the block.
    int id;
    missingId: {
      id = R.id.auto_sync_enabled_switch;
      // findChildViewById returns null only when no descendant has the id; a view that has the id
      // but is not a Switch fails at this assignment with ClassCastException instead.
      Switch autoSyncEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.auto_sync_interval_spinner;
      Spinner autoSyncIntervalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncIntervalSpinner == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The id list is also looked up by other bindings in this package; the search is confined to
      // rootView's descendants, so only this layout's list is found.
      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.reset_database_button;
      TextView resetDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDatabaseButton == null) {
        break missingId;
      }

      id = R.id.reset_welcome_screen_button;
      TextView resetWelcomeScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (resetWelcomeScreenButton == null) {
        break missingId;
      }

      id = R.id.sync_button;
      TextView syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.view_category_tree_button;
      TextView viewCategoryTreeButton = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryTreeButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other class throws
      // ClassCastException here.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, autoSyncEnabledSwitch,
          autoSyncIntervalSpinner, backButton, list, resetDatabaseButton, resetWelcomeScreenButton,
          syncButton, viewCategoryTreeButton);
    }
    // id still holds the last attempted lookup, e.g. R.id.sync_button if the first six views were
    // found and that one was not, and getResourceName turns it into a readable package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
