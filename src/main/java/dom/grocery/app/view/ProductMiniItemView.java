/*
 * Shows a compact product tile with only the name and image, filled from an inflated layout.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import dom.grocery.Product;
import dom.grocery.app.databinding.ItemProductMiniBinding;

public class ProductMiniItemView extends ConstraintLayout {

    private final ItemProductMiniBinding binding;

    public ProductMiniItemView(Context context) {
        super(context);
        binding = ItemProductMiniBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Each call overwrites both fields, so a reused tile never keeps an earlier product's name.
     */
    public void setProduct(Product product) {
        binding.name.setText(product.getDisplayName());
        binding.image.setProduct(product);
    }

}
