/*
 * Holds typed references to the views of the activity_catalog layout, so activity code can use
 * them directly without looking each one up. inflate builds the layout and passes it to bind. bind
 * finds each required child by id and creates the binding only when all of them are present;
 * otherwise it throws an error naming the first id it could not find. getRoot returns the root
 * ConstraintLayout, which callers pass to setContentView.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class ActivityCatalogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final Button scanButton;

    @NonNull
    public final EditText searchBar;

    @NonNull
    public final ListView searchResultList;

    @NonNull
    public final ImageButton settingsButton;

    @NonNull
    public final LinearLayout syncStatus;

    @NonNull
    public final ImageView syncStatusImage;

    @NonNull
    public final TextView syncStatusText;

    private ActivityCatalogBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull TextView progressText, @NonNull Button scanButton, @NonNull EditText searchBar,
            @NonNull ListView searchResultList, @NonNull ImageButton settingsButton,
            @NonNull LinearLayout syncStatus, @NonNull ImageView syncStatusImage,
            @NonNull TextView syncStatusText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.scanButton = scanButton;
        this.searchBar = searchBar;
        this.searchResultList = searchResultList;
        this.settingsButton = settingsButton;
        this.syncStatus = syncStatus;
        this.syncStatusImage = syncStatusImage;
        this.syncStatusText = syncStatusText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, which is the usual form for an activity's content view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached and attached by hand below; when attachToParent is
        // true, parent must not be null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_catalog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCatalogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The only normal exit is the return inside the block, so the code after it runs only
        // after a break.
        missingId: {
            // Views are checked in this order, so only the first missing one is reported even if
            // several are absent.
            id = R.id.progress_bar;
            // ViewBindings.findChildViewById searches the children of rootView and returns null
            // when no view has this id.
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.scan_button;
            Button scanButton = ViewBindings.findChildViewById(rootView, id);
            if (scanButton == null) {
                break missingId;
            }

            id = R.id.search_bar;
            EditText searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.search_result_list;
            ListView searchResultList = ViewBindings.findChildViewById(rootView, id);
            if (searchResultList == null) {
                break missingId;
            }

            id = R.id.settings_button;
            ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.sync_status;
            LinearLayout syncStatus = ViewBindings.findChildViewById(rootView, id);
            if (syncStatus == null) {
                break missingId;
            }

            id = R.id.sync_status_image;
            ImageView syncStatusImage = ViewBindings.findChildViewById(rootView, id);
            if (syncStatusImage == null) {
                break missingId;
            }

            id = R.id.sync_status_text;
            TextView syncStatusText = ViewBindings.findChildViewById(rootView, id);
            if (syncStatusText == null) {
                break missingId;
            }

            // Every lookup above succeeded, so each argument here is non-null, matching the
            // constructor's annotations.
            return new ActivityCatalogBinding((ConstraintLayout) rootView, progressBar, progressText,
                    scanButton, searchBar, searchResultList, settingsButton, syncStatus,
                    syncStatusImage, syncStatusText);
        }
        // getResourceName turns the numeric id into its full "package:type/entry" name so the
        // message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
