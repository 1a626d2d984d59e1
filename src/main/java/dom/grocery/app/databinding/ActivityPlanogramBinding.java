/*
 * Connects the planogram screen's layout to six typed child views. inflate builds the tree without
 * attaching it, adds it to the parent only on request, and hands it to bind. bind resolves each
 * view by id in a fixed order and throws if any one is absent. A built binding therefore has every
 * child field set, and PlanogramActivity reads these fields directly.
 */
package dom.grocery.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dom.grocery.app.R;
import dom.grocery.app.view.PannableView;
import dom.grocery.app.view.PlanogramView;

public final class ActivityPlanogramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final PannableView panView;

  @NonNull
  public final PlanogramView planogramView;

  @NonNull
  public final ListView productList;

  @NonNull
  public final TextView titleField;

  private ActivityPlanogramBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull LinearLayout bottomPanel,
      @NonNull PannableView panView, @NonNull PlanogramView planogramView,
      @NonNull ListView productList, @NonNull TextView titleField) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomPanel = bottomPanel;
    this.panView = panView;
    this.planogramView = planogramView;
    this.productList = productList;
    this.titleField = titleField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlanogramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanogramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so the returned view is the layout root, not the
    // parent; with attachToParent true the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_planogram, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanogramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order back_button, bottom_panel, pan_view, planogram_view, product_list,
    // title_field, and id always holds the one just tried. The first missing view breaks out of
    // the block, so it alone is reported. Example: with pan_view and title_field both absent, the
    // message names pan_view, in the package:type/entry form that getResourceName returns.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.pan_view;
      PannableView panView = ViewBindings.findChildViewById(rootView, id);
      if (panView == null) {
        break missingId;
      }

      id = R.id.planogram_view;
      PlanogramView planogramView = ViewBindings.findChildViewById(rootView, id);
      if (planogramView == null) {
        break missingId;
      }

      id = R.id.product_list;
      ListView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.title_field;
      TextView titleField = ViewBindings.findChildViewById(rootView, id);
      if (titleField == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here.
      return new ActivityPlanogramBinding((ConstraintLayout) rootView, backButton, bottomPanel,
          panView, planogramView, productList, titleField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
