/*
 * Holds typed references to the views of the activity_product layout, including custom view
 * classes from the app's view package. inflate builds the layout and passes it to bind. bind looks
 * up each of the 25 child views by id, in alphabetical order of field name, and creates the
 * binding only when every one is found; otherwise it throws an error naming the first missing id.
 * The private constructor takes the root plus those 25 views in the same order bind passes them,
 * so adding a view means changing the field, the constructor and bind together.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;
import dom.grocery.app.view.BarcodeView;
import dom.grocery.app.view.FloorplanView;
import dom.grocery.app.view.PlanogramView;
import dom.grocery.app.view.ProductImageView;
import dom.grocery.app.view.StoreLocationView;

public final class ActivityProductBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final BarcodeView barcode;

    @NonNull
    public final EditText brand;

    @NonNull
    public final EditText category;

    @NonNull
    public final ImageButton confirmButton;

    /**
     * Typed as TextView rather than Button, so any click handling is attached to a TextView.
     */
    @NonNull
    public final TextView deleteButton;

    @NonNull
    public final TextView editButton;

    @NonNull
    public final FloorplanView floorplan;

    @NonNull
    public final ProductImageView image;

    @NonNull
    public final TextView lastPlanogram;

    @NonNull
    public final TextView lastScanned;

    @NonNull
    public final TextView lastSynced;

    @NonNull
    public final StoreLocationView location;

    /**
     * The lookup for this id goes through the whole view tree below the root, so it may sit inside
     * nested containers.
     */
    @NonNull
    public final LinearLayout menu;

    @NonNull
    public final View menuBackdrop;

    @NonNull
    public final ImageButton menuButton;

    @NonNull
    public final EditText name;

    @NonNull
    public final PlanogramView planogram;

    @NonNull
    public final ConstraintLayout planogramFields;

    @NonNull
    public final EditText price;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView setLocationButton;

    @NonNull
    public final EditText size;

    @NonNull
    public final EditText sku;

    @NonNull
    public final LinearLayout syncFields;

    /**
     * Each argument is stored in the field of the same name, so the parameter order must match the
     * order bind passes them in.
     */
    private ActivityProductBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton backButton, @NonNull BarcodeView barcode, @NonNull EditText brand,
            @NonNull EditText category, @NonNull ImageButton confirmButton,
            @NonNull TextView deleteButton, @NonNull TextView editButton,
            @NonNull FloorplanView floorplan, @NonNull ProductImageView image,
            @NonNull TextView lastPlanogram, @NonNull TextView lastScanned,
            @NonNull TextView lastSynced, @NonNull StoreLocationView location,
            @NonNull LinearLayout menu, @NonNull View menuBackdrop,
            @NonNull ImageButton menuButton, @NonNull EditText name,
            @NonNull PlanogramView planogram, @NonNull ConstraintLayout planogramFields,
            @NonNull EditText price, @NonNull ScrollView scrollView,
            @NonNull TextView setLocationButton, @NonNull EditText size, @NonNull EditText sku,
            @NonNull LinearLayout syncFields) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.barcode = barcode;
        this.brand = brand;
        this.category = category;
        this.confirmButton = confirmButton;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.floorplan = floorplan;
        this.image = image;
        this.lastPlanogram = lastPlanogram;
        this.lastScanned = lastScanned;
        this.lastSynced = lastSynced;
        this.location = location;
        this.menu = menu;
        this.menuBackdrop = menuBackdrop;
        this.menuButton = menuButton;
        this.name = name;
        this.planogram = planogram;
        this.planogramFields = planogramFields;
        this.price = price;
        this.scrollView = scrollView;
        this.setLocationButton = setLocationButton;
        this.size = size;
        this.sku = sku;
        this.syncFields = syncFields;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, as used when the root is passed straight to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached and attached by hand below; when attachToParent is
        // true, parent must not be null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProductBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Success returns inside the block, so the code after it runs only when a break leaves id
        // set to the id of the missing view.
        missingId: {
            // Views are checked in this order, so only the first missing one is named even when
            // several are absent.
            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.barcode;
            // The found view is cast to the declared type when it is assigned here, so an id on a
            // different view class fails with ClassCastException instead of the missing-view
            // error.
            BarcodeView barcode = ViewBindings.findChildViewById(rootView, id);
            if (barcode == null) {
                break missingId;
            }

            id = R.id.brand;
            EditText brand = ViewBindings.findChildViewById(rootView, id);
            if (brand == null) {
                break missingId;
            }

            id = R.id.category;
            EditText category = ViewBindings.findChildViewById(rootView, id);
            if (category == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            ImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.delete_button;
            TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.edit_button;
            TextView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.floorplan;
            FloorplanView floorplan = ViewBindings.findChildViewById(rootView, id);
            if (floorplan == null) {
                break missingId;
            }

            id = R.id.image;
            ProductImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.last_planogram;
            TextView lastPlanogram = ViewBindings.findChildViewById(rootView, id);
            if (lastPlanogram == null) {
                break missingId;
            }

            id = R.id.last_scanned;
            TextView lastScanned = ViewBindings.findChildViewById(rootView, id);
            if (lastScanned == null) {
                break missingId;
            }

            id = R.id.last_synced;
            TextView lastSynced = ViewBindings.findChildViewById(rootView, id);
            if (lastSynced == null) {
                break missingId;
            }

            id = R.id.location;
            // Like barcode, floorplan, image and planogram, this is a custom view class, so the
            // layout must use that exact class for this id.
            StoreLocationView location = ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.menu;
            LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
            if (menu == null) {
                break missingId;
            }

            id = R.id.menu_backdrop;
            View menuBackdrop = ViewBindings.findChildViewById(rootView, id);
            if (menuBackdrop == null) {
                break missingId;
            }

            id = R.id.menu_button;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = R.id.name;
            EditText name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.planogram;
            PlanogramView planogram = ViewBindings.findChildViewById(rootView, id);
            if (planogram == null) {
                break missingId;
            }

            id = R.id.planogram_fields;
            ConstraintLayout planogramFields = ViewBindings.findChildViewById(rootView, id);
            if (planogramFields == null) {
                break missingId;
            }

            id = R.id.price;
            EditText price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.set_location_button;
            TextView setLocationButton = ViewBindings.findChildViewById(rootView, id);
            if (setLocationButton == null) {
                break missingId;
            }

            id = R.id.size;
            EditText size = ViewBindings.findChildViewById(rootView, id);
            if (size == null) {
                break missingId;
            }

            id = R.id.sku;
            EditText sku = ViewBindings.findChildViewById(rootView, id);
            if (sku == null) {
                break missingId;
            }

            id = R.id.sync_fields;
            // This is the last of the 25 checks, so reaching the return below means every field is
            // non-null.
            LinearLayout syncFields = ViewBindings.findChildViewById(rootView, id);
            if (syncFields == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order exactly; swapping two views
            // of the same type here would compile and then bind the wrong views.
            return new ActivityProductBinding((ConstraintLayout) rootView, backButton, barcode,
                    brand, category, confirmButton, deleteButton, editButton, floorplan, image,
                    lastPlanogram, lastScanned, lastSynced, location, menu, menuBackdrop, menuButton,
                    name, planogram, planogramFields, price, scrollView, setLocationButton, size,
                    sku, syncFields);
        }
        // getResourceName turns the numeric id into its full resource name so the message
        // identifies which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
