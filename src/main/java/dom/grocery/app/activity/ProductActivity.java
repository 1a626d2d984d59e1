/*
 * Shows one product's details and lets the user set where it sits in the store. onCreate loads the
 * product from the database by product_sku, or takes a serialized Product from product_data. It
 * then fills the name, sync status, synced fields, planogram, scanned location and barcode. The
 * set-location button opens StoreLocationActivity, and the launcher registered in onCreate takes
 * the picked point back, passes it to the product, refreshes the view through updateLocation and
 * writes the product to the database. The menu, edit and confirm buttons switch editMode, which
 * setEditMode shows on the field views and the menu button icon.
 */
package dom.grocery.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dom.grocery.Category;
import dom.grocery.Planogram;
import dom.grocery.Product;
import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.databinding.ActivityProductBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProductActivity extends AppCompatActivity
{
    /**
     * View binding inflated in onCreate; every handler reaches the views through it, so it must be
     * set before any listener can run.
     */
    private ActivityProductBinding binding;
    /**
     * True while the detail fields are enabled for editing; onMenuButtonClicked reads it to choose
     * between leaving edit mode and opening the menu.
     */
    private boolean editMode = false;
    /**
     * The product on screen; stays null when the intent gives none, and the result launcher checks
     * for that before placing it.
     */
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = ActivityProductBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Handle launch parameter
        Intent intent = getIntent();
        // A missing extra falls back to -1. Without product_sku, a new product from the scanner
        // comes as product_data. When neither gives a product, none of the product fields below
        // are filled, but the buttons are still wired.
        long sku = intent.getLongExtra("product_sku", -1L);
        product = intent.hasExtra("product_sku") ? GroceryApplication.getDatabase().get(sku)
                : (Product) intent.getSerializableExtra("product_data");

        if(product != null)
        {
            binding.image.setProduct(product);
            binding.image.setTouchEnabled(true);
            // Posted so it runs after layout, once the image has a real width; it then scrolls
            // down by half that width. Called directly in onCreate, getWidth would still return 0.
            binding.image.post(() -> binding.scrollView.setScrollY(binding.image.getWidth() / 2));
            binding.image.setParentScrollView(binding.scrollView);

            binding.name.setText(product.getDisplayName());

            if(product.isUnlisted())
            {
                // A sync time of zero or less is treated as never synced, so no date is shown.
                if(product.getLastSyncTime() <= 0)
                {
                    binding.lastSynced.setText("Unlisted");
                }
                else
                {
                    // The sync time is epoch milliseconds, formatted as month/day/two-digit year
                    // in the device locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                    String dateStr = dateFormat.format(new Date(product.getLastSyncTime()));
                    binding.lastSynced.setText("Unlisted (last synced " + dateStr + ")");
                }
            }
            else if(product.getLastSyncTime() <= 0)
            {
                binding.lastSynced.setText("No sync date");
            }
            else
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                String dateStr = dateFormat.format(new Date(product.getLastSyncTime()));
                binding.lastSynced.setText("Last synced " + dateStr);
            }

            // A null brand hides the whole block of synced fields, so price, size and category are
            // filled only when a brand exists.
            if(product.getBrand() == null)
            {
                binding.syncFields.setVisibility(View.GONE);
            }
            else
            {
                binding.brand.setText(product.getBrand());
                binding.price.setText(product.getDisplayPrice());
                binding.size.setText(product.getDisplaySize());
                Category category = product.getCategory();
                if(category == null)
                    binding.category.setText("None");
                else
                    binding.category.setText(category.getLineage());
            }

            Planogram planogram = GroceryApplication.getDatabase().getPlanogram(sku);
            // Without planogram data the planogram section is hidden; with it, both the floorplan
            // and the planogram view highlight this product's SKU.
            if(planogram == null)
            {
                binding.lastPlanogram.setText("No planogram data");
                binding.planogramFields.setVisibility(View.GONE);
            }
            else
            {
                binding.lastPlanogram.setText(planogram.getName() + " (updated 6/24/25)");
                binding.floorplan.highlight(product.getSKU());

                binding.planogramFields.setVisibility(View.VISIBLE);
                binding.planogram.setPlanogram(planogram);
                binding.planogram.highlight(product.getSKU());
            }

            updateLocation();

            // Generate the barcode
            binding.barcode.setUPC(product.getSKU() % (long)Math.pow(10, 12));
        }

        binding.backButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        binding.menuButton.setOnClickListener(v -> onMenuButtonClicked());
        binding.deleteButton.setOnClickListener(v -> onDeleteButtonClicked());
        binding.editButton.setOnClickListener(v -> onEditButtonClicked());
        binding.confirmButton.setOnClickListener(v -> onConfirmButtonClicked());
        // Any touch on the backdrop closes the menu; returning false leaves the touch unconsumed.
        binding.menuBackdrop.setOnTouchListener((v, event) ->
        {
            binding.menu.setVisibility(View.GONE);
            return false;
        });

        // Pick the product's location in the store
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
        {
            // Without a product there is nothing to place.
            if(result.getResultCode() == RESULT_OK && product != null)
            {
                // StoreLocationActivity attaches x and y whenever it returns RESULT_OK, so data is
                // set here; the casts unbox the stored Float extras.
                Intent data = result.getData();
                float x = (float)data.getSerializableExtra("x");
                float y = (float)data.getSerializableExtra("y");
                // The location is saved to the database only after the view has been refreshed
                // from the updated product. A new product is added, a known one updated.
                product.scan(x, y, 0);
                updateLocation();
                if(GroceryApplication.getDatabase().contains(product))
                    GroceryApplication.getDatabase().update(product);
                else
                    GroceryApplication.getDatabase().add(product);
            }
        });
        // Each tap opens the location picker; its result goes to the launcher above, which has to
        // be registered in onCreate, before the activity starts.
        binding.setLocationButton.setOnClickListener(view ->
        {
            launcher.launch(new Intent(ProductActivity.this, StoreLocationActivity.class));
        });
    }

    /**
     * The menu button also works as a cancel button: in edit mode, where setEditMode shows it as
     * an X, it leaves edit mode; otherwise it opens the menu and its backdrop.
     */
    private void onMenuButtonClicked()
    {
        if(editMode)
        {
            setEditMode(false);
        }
        else
        {
            binding.menu.setVisibility(View.VISIBLE);
            binding.menuBackdrop.setVisibility(View.VISIBLE);
        }
    }

    private void onDeleteButtonClicked()
    {
        binding.menu.setVisibility(View.GONE);
        binding.menuBackdrop.setVisibility(View.GONE);
    }

    private void onEditButtonClicked()
    {
        setEditMode(true);
        binding.menu.setVisibility(View.GONE);
        binding.menuBackdrop.setVisibility(View.GONE);
    }

    private void onConfirmButtonClicked()
    {
        setEditMode(false);
    }

    /**
     * Switches each detail field between editable with a rounded border and read-only with no
     * background; resource id 0 removes the background.
     */
    private void setEditMode(boolean editMode)
    {
        this.editMode = editMode;

        int backgroundDrawable = editMode ? R.drawable.border_round_small : 0;

        binding.name.setBackgroundResource(backgroundDrawable);
        binding.name.setEnabled(this.editMode);

        binding.sku.setBackgroundResource(backgroundDrawable);
        binding.sku.setEnabled(this.editMode);

        binding.brand.setBackgroundResource(backgroundDrawable);
        binding.brand.setEnabled(this.editMode);

        binding.name.setBackgroundResource(backgroundDrawable);
        binding.name.setEnabled(this.editMode);

        binding.category.setBackgroundResource(backgroundDrawable);
        binding.category.setEnabled(this.editMode);

        binding.size.setBackgroundResource(backgroundDrawable);
        binding.size.setEnabled(this.editMode);

        binding.price.setBackgroundResource(backgroundDrawable);
        binding.price.setEnabled(this.editMode);

        // The menu button icon shows its current role, and the confirm button appears only while
        // editing.
        if(this.editMode)
        {
            binding.menuButton.setForeground(ContextCompat.getDrawable(this, R.drawable.ic_x));
            binding.confirmButton.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.menuButton.setForeground(ContextCompat.getDrawable(this, R.drawable.ic_menu));
            binding.confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs product to be non-null: onCreate calls it only inside its null check, and the launcher
     * only after its own.
     */
    private void updateLocation()
    {
        // A scan time of zero or less counts as never scanned, and the location map is hidden.
        if(product.getLastScanTime() <= 0)
        {
            binding.lastScanned.setText("Never scanned");
            binding.location.setVisibility(View.GONE);
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
            String dateStr = dateFormat.format(new Date(product.getLastScanTime()));

            // Only a positive X counts as a stored location. For example, a product scanned with X
            // = 0 shows its scan date but no map.
            if(product.getX() > 0)
            {
                binding.lastScanned.setText("Last scanned " + dateStr);
                binding.location.select((float)product.getX(), (float)product.getY());
                // The map here only displays the point; a new point is picked through
                // StoreLocationActivity.
                binding.location.setEditable(false);
                binding.location.setVisibility(View.VISIBLE);
            }
            else
            {
                binding.lastScanned.setText("Last scanned " + dateStr);
                binding.location.setVisibility(View.GONE);
            }
        }
    }
}
