/*
 * Lets the user pick a point in the store location view and returns it to the caller. The confirm
 * button stays hidden until the view reports a selection. Confirming returns RESULT_OK with the
 * selected x and y as extras, which ProductActivity's launcher reads; the back button returns
 * RESULT_CANCELED.
 */
package dom.grocery.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import dom.grocery.app.databinding.ActivityStoreLocationBinding;

public class StoreLocationActivity extends AppCompatActivity
{
    private ActivityStoreLocationBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = ActivityStoreLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.confirmButton.setVisibility(View.GONE);
        // Any selection reveals the confirm button, so confirming reads a point the user has
        // chosen.
        binding.storeLocationView.setOnSelectListener((x, y) -> binding.confirmButton.setVisibility(View.VISIBLE));
        binding.backButton.setOnClickListener(v ->
        {
            setResult(RESULT_CANCELED);
            finish();
        });
        binding.confirmButton.setOnClickListener(v ->
        {
            Intent data = new Intent();
            data.putExtra("x", binding.storeLocationView.getSelected().x);
            data.putExtra("y", binding.storeLocationView.getSelected().y);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
