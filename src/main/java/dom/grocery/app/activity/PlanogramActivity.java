/*
 * Shows one planogram chosen through intent extras, drawn in a pannable view, with its contents
 * listed in a bottom panel that slides up and down. onCreate fetches the plan from the shared
 * database and flattens its segments, shelves and locations into one list. If a location's UPC
 * matches the highlight extra, the panel opens on that location. The flags bottomPanelExpanded and
 * backButtonPressed, together with expandDistance, are read by setBottomPanelExpansion and by the
 * back handling.
 */
package dom.grocery.app.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dom.grocery.Loc;
import dom.grocery.Planogram;
import dom.grocery.Segment;
import dom.grocery.Shelf;
import dom.grocery.UPC;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.databinding.ActivityPlanogramBinding;
import dom.grocery.app.databinding.ItemBufferBinding;
import dom.grocery.app.view.SearchResultItem;

public class PlanogramActivity extends AppCompatActivity {
    private ActivityPlanogramBinding binding;

    private Planogram plan;
    private PlanogramObjectAdapter planObjectAdapter;

    /**
     * The panel's height in pixels, used as the translation of the closed panel; it stays 0 until
     * the posted callbacks below measure the list.
     */
    private float expandDistance;
    private boolean bottomPanelExpanded, backButtonPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPlanogramBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without a title no plan is loaded and all setup below is skipped.
        String planTitle = getIntent().getStringExtra("plan_title");
        if (planTitle == null) {
            return;
        }

        long planEffectiveTime = getIntent().getLongExtra("plan_effective_time", System.currentTimeMillis());
        UPC highlightUPC = new UPC(getIntent().getLongExtra("highlight_upc", 0));
        plan = GroceryApplication.getDatabase().getPlanogram(planTitle, planEffectiveTime);
        planObjectAdapter = new PlanogramObjectAdapter(PlanogramActivity.this);

        // Posted so that it runs after layout, when the views have a size. The 12dp spacing
        // becomes pixels by the display density, e.g. 24 px at density 2.0, and the int cast
        // truncates any fraction.
        binding.planogramView.post(() -> {
            binding.planogramView.setPlanogram(plan);
            binding.panView.recenter();
            binding.panView.setGridSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            binding.planogramView.highlight(highlightUPC.toLong());
        });
        binding.titleField.setText(plan.toString());
        binding.titleField.setOnClickListener(v -> setBottomPanelExpansion(!bottomPanelExpanded));

        binding.productList.setAdapter(planObjectAdapter);
        // Items are added depth first, so an item's list position is the number of items before
        // it. Example: a segment, a shelf and then two locations sit at positions 0, 1, 2 and 3; a
        // match on the second location sets highlightIndex to 4 - 1 = 3. If several locations
        // match, the last one wins.
        int highlightIndex = -1;
        int currIndex = 0;
        for (Segment segment : plan) {
            planObjectAdapter.add(segment);
            ++currIndex;
            for (Shelf shelf : segment) {
                planObjectAdapter.add(shelf);
                ++currIndex;
                for (Loc loc : shelf) {
                    planObjectAdapter.add(loc);
                    ++currIndex;
                    if (loc.getUPC().equals(highlightUPC))
                        highlightIndex = currIndex - 1;
                }
            }
        }
        // With no match the panel starts pushed down by the list's full height; with a match it
        // starts open and the list scrolls to that item.
        if (highlightIndex < 0) {
            binding.bottomPanel.post(() -> {
                expandDistance = binding.productList.getHeight();
                binding.bottomPanel.setTranslationY(expandDistance);
            });
            bottomPanelExpanded = false;
        } else {
            binding.bottomPanel.post(() -> {
                expandDistance = binding.productList.getHeight();
                binding.bottomPanel.setTranslationY(0f);
            });
            binding.productList.setSelection(highlightIndex);
            bottomPanelExpanded = true;
        }

        // System back first closes an open panel and only finishes once the panel is closed; the
        // on-screen button sets backButtonPressed, so this same callback finishes at once.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (backButtonPressed || !bottomPanelExpanded)
                    finish();
                else
                    setBottomPanelExpansion(false);
            }
        });
        binding.backButton.setOnClickListener(v -> {
            backButtonPressed = true;
            getOnBackPressedDispatcher().onBackPressed();
        });
    }

    private void setBottomPanelExpansion(boolean expanded) {
        // Any translation below expandDistance counts as open. Example with expandDistance 600: at
        // 600 the panel is closed, so expanding animates to 0; asking to expand again at 0 does
        // nothing.
        if ((binding.bottomPanel.getTranslationY() < expandDistance) != expanded) {
            ObjectAnimator.ofFloat(binding.bottomPanel, "translationY", expanded ? 0f : expandDistance).start();
            bottomPanelExpanded = expanded;
        }
    }

    /**
     * Holds Segment, Shelf and Loc objects in one list; the resource id 0 passed to super is never
     * used, because getView builds every row itself.
     */
    private static class PlanogramObjectAdapter extends ArrayAdapter<Object> {
        public PlanogramObjectAdapter(@NonNull Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Object item = getItem(position);
            if (item instanceof Loc) {
                SearchResultItem resultItem;

                // The adapter reports a single view type, so a recycled row can be of either kind;
                // the exact class checks keep a text row from being reused for a location, and the
                // reverse.
                if (convertView != null && convertView.getClass() == SearchResultItem.class) {
                    resultItem = (SearchResultItem) convertView;
                } else {
                    resultItem = new SearchResultItem(getContext());
                }

                resultItem.setResult((Loc) item);
                return resultItem;
            } else {
                TextView textView;

                if (convertView != null && convertView.getClass() == TextView.class) {
                    textView = (TextView) convertView;
                } else {
                    textView = ItemBufferBinding.inflate(LayoutInflater.from(getContext())).getRoot();
                }
                if (item instanceof Segment)
                    textView.setText("Segment " + ((Segment) item).getIndex());
                else if (item instanceof Shelf)
                    textView.setText("Shelf " + ((Shelf) item).getIndex());
                return textView;
            }
        }
    }
}
