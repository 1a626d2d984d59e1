/*
 * Holds typed references to the four views of the activity_multi_scan layout. inflate builds the
 * layout and passes it to bind. bind finds each required child by id and builds the binding only
 * when all four are present; otherwise it throws an error naming the first id that is missing.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;

public final class ActivityMultiScanBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton confirmButton;

    @NonNull
    public final TextView productCount;

    @NonNull
    public final ListView productList;

    private ActivityMultiScanBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton backButton, @NonNull ImageButton confirmButton,
            @NonNull TextView productCount, @NonNull ListView productList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.productCount = productCount;
        this.productList = productList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMultiScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, as used when the root becomes an
        // activity's content view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMultiScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached; when attachToParent is true, parent must not be
        // null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_multi_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMultiScanBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Success returns inside the block, so the code after it runs only when a break leaves id
        // set to the id of the missing view.
        missingId: {
            // The order of the checks decides which id is reported when more than one view is
            // missing.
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

            id = R.id.product_count;
            TextView productCount = ViewBindings.findChildViewById(rootView, id);
            if (productCount == null) {
                break missingId;
            }

            id = R.id.product_list;
            ListView productList = ViewBindings.findChildViewById(rootView, id);
            if (productList == null) {
                break missingId;
            }

            return new ActivityMultiScanBinding((ConstraintLayout) rootView, backButton,
                    confirmButton, productCount, productList);
        }
        // getResourceName gives the id's full resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
