/*
 * Shows the floorplan layout and routes its back button through the back dispatcher, so a tap
 * behaves like system back and finishes the activity unless a registered callback handles it.
 */
package dom.grocery.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dom.grocery.app.databinding.ActivityFloorplanBinding;

public class FloorplanActivity extends AppCompatActivity {
    private ActivityFloorplanBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFloorplanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backButton.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }
}
