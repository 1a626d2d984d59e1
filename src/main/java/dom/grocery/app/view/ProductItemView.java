/*
 * Shows one product as a list row and opens its detail screen when tapped. One of the two
 * setProduct methods fills the inflated layout's text fields and hands the product to the image
 * view. A tap arrives as a down and then an up event, and the up event runs performClick, which
 * starts ProductActivity for the stored product.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import dom.grocery.Category;
import dom.grocery.Product;
import dom.grocery.app.activity.ProductActivity;
import dom.grocery.app.databinding.ItemProductBinding;

public class ProductItemView extends ConstraintLayout {

    private final ItemProductBinding binding;
    private Product product;

    public ProductItemView(Context context) {
        super(context);
        binding = ItemProductBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what lets this view receive the matching ACTION_UP; any
        // other action, such as a move, returns false.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        // The product's SKU is sent under the "product_sku" key, so setProduct must run before any
        // tap can reach this.
        Intent intent = new Intent(getContext(), ProductActivity.class);
        intent.putExtra("product_sku", product.getSKU());
        getContext().startActivity(intent);
        return super.performClick();
    }

    public void setProduct(Product product) {
        this.product = product;
        binding.name.setText(product.getDisplayName());
        binding.summary.setText("");
        binding.bottomLeft.setText(product.getDisplayPrice() + " - " + product.getDisplaySize());
        Category category = product.getCategory();
        if (category != null) {
            binding.bottomRight.setText(category.getName());
        } else {
            binding.bottomRight.setText("");
        }
        binding.image.setProduct(product);
    }

    /**
     * Used for search results: the query takes the summary slot, and the price, size and category
     * fields are cleared so a reused row shows nothing left from an earlier product.
     */
    public void setProduct(Product product, String query) {
        this.product = product;
        binding.name.setText(product.getDisplayName());
        binding.summary.setText(query);
        binding.bottomLeft.setText("");
        binding.bottomRight.setText("");
        binding.image.setProduct(product);
    }

}
