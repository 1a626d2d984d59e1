/*
 * Shows a batch of scanned SKUs and, once the user confirms, asks for a store location and records
 * every product as scanned there. The SKU list comes from the launching intent, and SKUs missing
 * from the database get new products. After a location result, each product is updated in or added
 * to the database before the screen closes.
 */
package dom.grocery.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dom.grocery.Database;
import dom.grocery.Product;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.databinding.ActivityMultiScanBinding;
import dom.grocery.app.view.ProductMiniItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultiScanActivity extends AppCompatActivity {

    private ActivityMultiScanBinding binding;
    private Database database;
    private List<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMultiScanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Load up the list of all skus being scanned
        database = GroceryApplication.getDatabase();
        products = new ArrayList<>();
        // The skus extra must be a List of Long, since the unchecked cast takes it as one.
        for (Long sku : (List<Long>) getIntent().getSerializableExtra("skus")) {
            Product product = database.get(sku);
            // A SKU not found in the database gets a bare product, so it can still be listed and
            // saved.
            if (product == null) {
                product = new Product(sku);
            }
            products.add(product);
        }

        // Hook up the location screen
        ActivityResultLauncher<Intent> locationScan = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result applies the scan. A cancelled location screen leaves the
                    // products unchanged and this screen open.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        // The location screen returns x and y as Float extras, which unbox to
                        // float here.
                        float x = (Float) intent.getSerializableExtra("x");
                        float y = (Float) intent.getSerializableExtra("y");
                        for (Product product : products) {
                            // Every product gets the same location, with 0.0 as the third
                            // argument.
                            product.scan(x, y, 0.0);
                            // contains decides between updating a known product and adding a new
                            // one, so the SKUs created above end up added.
                            if (database.contains(product)) {
                                database.update(product);
                            } else {
                                database.add(product);
                            }
                        }
                        finish();
                    }
                });

        // Set up layout
        binding.confirmButton.setOnClickListener(v -> locationScan.launch(new Intent(this, StoreLocationActivity.class)));
        // For example, three SKUs show as "3 products".
        binding.productCount.setText(String.format(Locale.getDefault(), "%d products", products.size()));
        ProductArrayAdapter adapter = new ProductArrayAdapter(this);
        adapter.addAll(products);
        binding.productList.setAdapter(adapter);

    }

    private static class ProductArrayAdapter extends ArrayAdapter<Product> {

        public ProductArrayAdapter(@NonNull Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ProductMiniItemView view;
            if (convertView == null) {
                view = new ProductMiniItemView(getContext());
            } else {
                view = (ProductMiniItemView) convertView;
            }
            view.setProduct(getItem(position));
            return view;
        }

    }

}
