/*
 * Renders one row of search output into the binding's name, summary, two corner labels and image:
 * a product or a planogram from a SearchResult, or a product placement from a Loc.
 * setResult(SearchResult) stores the result and dispatches on its object type to a private filler.
 * A tap, detected on touch release, reads the stored result back in performClick and opens the
 * product or planogram screen with identifying extras. clear resets both the views and the stored
 * result.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import dom.grocery.Category;
import dom.grocery.Loc;
import dom.grocery.Planogram;
import dom.grocery.Product;
import dom.grocery.app.R;
import dom.grocery.app.activity.PlanogramActivity;
import dom.grocery.app.activity.ProductActivity;
import dom.grocery.app.databinding.ItemSearchResultBinding;
import dom.grocery.search.SearchResult;

import java.text.SimpleDateFormat;
import java.util.StringJoiner;

public class SearchResultItem extends ConstraintLayout {

    /**
     * The result a click acts on; null makes a click open nothing.
     */
    private SearchResult result;
    private Context context;

    private final ItemSearchResultBinding binding;

    public SearchResultItem(Context context) {
        super(context);
        this.context = context;

        binding = ItemSearchResultBinding.inflate(
            LayoutInflater.from(context),
            this,
            true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The click fires when the touch lifts, so a touch that becomes a scroll (the list
                // then cancels it) opens nothing; it falls through to consume the event.
                performClick();
            case MotionEvent.ACTION_DOWN:
                // Claiming the down is what makes the view receive the matching up; other actions
                // are declined.
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        if (result != null) {
            Object res = result.getObject();
            Intent intent;
            // Types other than PRODUCT and PLANOGRAM start nothing but still reach
            // super.performClick.
            switch (result.getObjectType()) {
                case SearchResult.PRODUCT:
                    Product prod = (Product) res;
                    intent = new Intent(getContext(), ProductActivity.class);
                    // The product is identified by its UPC as a long under the product_sku key.
                    intent.putExtra(
                        "product_sku",
                        prod.getUPC().toLong());
                    getContext().startActivity(intent);
                    break;
                case SearchResult.PLANOGRAM:
                    Planogram plan = (Planogram) res;
                    intent = new Intent(getContext(), PlanogramActivity.class);
                    // The planogram is identified by its name together with its effective time.
                    intent.putExtra(
                        "plan_title",
                        plan.getName());
                    intent.putExtra(
                        "plan_effective_time",
                        plan.getEffectiveTime());
                    getContext().startActivity(intent);
                    break;
            }
        }
        // Still notifies any attached click listener, whose outcome is the return value.
        return super.performClick();
    }

    public void setResult(SearchResult res) {
        // Null clears the row and forgets the stored result.
        if (res == null) clear();
        else {
            result = res;
            // For object types other than PRODUCT and PLANOGRAM, the result is stored but the views
            // keep their current content.
            switch (res.getObjectType()) {
                case SearchResult.PRODUCT:
                    setProduct((Product) res.getObject());
                    break;
                case SearchResult.PLANOGRAM:
                    setPlanogram((Planogram) res.getObject());
                    break;
            }
        }
    }

    /**
     * Leaves the stored search result unchanged, so what a click opens is decided only by
     * setResult(SearchResult) and clear.
     */
    public void setResult(Loc res) {
        Product product = res.getProduct();
        binding.name.setText(product.getDisplayName());
        binding.summary.setText("");
        binding.bottomLeft.setText("");
        // A facing count of 1 or less shows nothing; 3 shows "3".
        if (res.getFacingCount() > 1)
            binding.bottomRight.setText(String.valueOf(res.getFacingCount()));
        else binding.bottomRight.setText("");
        binding.image.setURL(product.getImageURL());
        binding.image.setFallbackIcon(ResourcesCompat.getDrawable(
            context.getResources(),
            R.drawable.ic_default_product,
            context.getTheme()));
    }

    public void clear() {
        result = null;
        binding.name.setText("");
        binding.summary.setText("");
        binding.bottomLeft.setText("");
        binding.bottomRight.setText("");
        binding.image.clear();
    }

    private void setProduct(Product prod) {
        binding.name.setText(prod.getDisplayName());
        binding.summary.setText("");

        // Joins whichever of price and size are present, e.g. "$2.99 - 12 oz"; neither gives an
        // empty label.
        StringJoiner bottomLeft = new StringJoiner(" - ");
        if (prod.getDisplayPrice() != null)
            bottomLeft.add(prod.getDisplayPrice());
        if (prod.getDisplaySize() != null)
            bottomLeft.add(prod.getDisplaySize());
        binding.bottomLeft.setText(bottomLeft.toString());

        Category cat = prod.getCategory();
        binding.bottomRight.setText(cat != null ? cat.getName() : "");

        binding.image.setURL(prod.getImageURL());
        binding.image.setFallbackIcon(ResourcesCompat.getDrawable(
            context.getResources(),
            R.drawable.ic_default_product,
            context.getTheme()));
    }

    private void setPlanogram(Planogram plan) {
        binding.name.setText(plan.getName());
        binding.summary.setText("");
        binding.bottomLeft.setText(plan.getProductCount() + " products");

        // Zero or below leaves the date blank; otherwise the value is formatted as epoch
        // milliseconds in the device's default time zone.
        if (plan.getEffectiveTime() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
            binding.bottomRight.setText(format.format(plan.getEffectiveTime()));
        } else binding.bottomRight.setText("");

        // Planograms get no image URL here, so the previous row's image is cleared and only the
        // shelf icon is set as fallback.
        binding.image.clear();
        binding.image.setFallbackIcon(ResourcesCompat.getDrawable(
            context.getResources(),
            R.drawable.ic_shelf,
            context.getTheme()));
    }

}
