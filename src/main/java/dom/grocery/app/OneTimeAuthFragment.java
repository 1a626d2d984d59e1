/*
 * Checks with an auth server whether this device's client token has been approved, and shows the
 * result as an icon, a status line and one button. Each check runs connect on one background
 * thread. connect sends the API and client tokens as headers, records the outcome in state and
 * posts the view changes to the main thread. The button ignores presses while connecting, retries
 * after a failure or while approval is pending, and once approved writes the
 * one_time_auth_complete marker and opens CatalogActivity. An approved check also enqueues a
 * one-time sync.
 */
package dom.grocery.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dom.grocery.app.activity.CatalogActivity;
import dom.grocery.app.databinding.FragmentOneTimeAuthBinding;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OneTimeAuthFragment extends Fragment {

    private static final int STATE_CONNECTING           = 0;
    private static final int STATE_CONNECTION_FAILED    = 1;
    private static final int STATE_WAITING_FOR_APPROVAL = 2;
    private static final int STATE_APPROVED             = 3;

    /**
     * A single thread, so checks queued by repeated presses run one after another, never at once;
     * onDestroy shuts it down.
     */
    private ExecutorService backgroundExecutor;

    private FragmentOneTimeAuthBinding binding;
    private RotateAnimation rotateAnimation;
    /**
     * Starts at 0, STATE_CONNECTING, so the button does nothing until the first check records a
     * result.
     */
    private int state;

    public OneTimeAuthFragment() {
        super();
        backgroundExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentOneTimeAuthBinding.inflate(inflater, container, false);

        String clientToken = GroceryApplication.getClientToken();
        // Shows the last four characters of the client token; a generated token ending in 4821
        // shows "4821". The token must be at least four characters long, or substring throws.
        binding.clientTokenText.setText(clientToken.substring(clientToken.length() - 4));

        binding.refreshButton.setOnClickListener(view -> {
            // The state is set on the background thread and read here on the main thread when the
            // button is pressed.
            switch (state) {
                case STATE_CONNECTING:
                    break;
                case STATE_CONNECTION_FAILED:
                case STATE_WAITING_FOR_APPROVAL:
                    backgroundExecutor.execute(this::connect);
                    break;
                case STATE_APPROVED:
                    // The marker file is written before the catalog opens. Finishing the activity
                    // keeps Back from returning to this screen.
                    try (FileWriter writer = new FileWriter(new File(requireContext().getFilesDir(), "one_time_auth_complete"))) {
                        writer.write("yes");
                    } catch (IOException e) {
                        Log.e("WelcomeActivity", Log.getStackTraceString(e));
                    }
                    startActivity(new Intent(requireContext(), CatalogActivity.class));
                    requireActivity().finish();
                    break;
            }
        });

        // The first check starts as soon as the view is built; later checks start only from the
        // button.
        backgroundExecutor.execute(this::connect);

        return binding.getRoot();
    }

    private void connect() {
        // Set first, so presses made while this request is in flight are ignored.
        state = STATE_CONNECTING;
        // The view and context of this attempt, so that its posted updates still find them if the
        // view is destroyed meanwhile.
        FragmentOneTimeAuthBinding binding = this.binding;
        // requireContext throws IllegalStateException if the fragment has been detached by the
        // time this task runs.
        Context context = requireContext();

        ContextCompat.getMainExecutor(context).execute(() -> {
            binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_loading));
            // The animation pivots on the image's centre, which is only known after layout, so it
            // is built in a posted task and reused by later checks. For example, a 96 px image
            // turns about (48, 48).
            if (rotateAnimation == null) {
                binding.authStatusImage.post(() -> {
                    rotateAnimation = new RotateAnimation(0f, 360f, binding.authStatusImage.getWidth()/2f, binding.authStatusImage.getHeight()/2f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    binding.authStatusImage.startAnimation(rotateAnimation);
                });
            } else {
                binding.authStatusImage.startAnimation(rotateAnimation);
            }
            binding.authStatusText.setText("Connecting to server...");
        });

        try {
            URL url = URI.create("https://auth.example/510/blank.txt").toURL();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Both tokens travel as request headers on a GET to a fixed path.
            urlConnection.setRequestProperty("api-token", GroceryApplication.getApiToken());
            urlConnection.setRequestProperty("client-token", GroceryApplication.getClientToken());
            // Connecting and each read are limited to 5 seconds. A timeout lands in the
            // SocketTimeoutException branch.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            // getResponseCode sends the request. 200 means approved, 403 means still pending, and
            // 400 or any other code is a failure that the button retries.
            switch (urlConnection.getResponseCode()) {
                case 200:
                    // The state is set before the view update is posted, so the next press takes
                    // the Continue branch even if the UI has not refreshed yet.
                    state = STATE_APPROVED;
                    ContextCompat.getMainExecutor(context).execute(() -> {
                        binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
                        binding.authStatusImage.clearAnimation();
                        binding.authStatusText.setText("Authentication successful");
                        binding.refreshButton.setText("Continue");
                    });

                    // Runs one sync right away instead of waiting for the periodic one scheduled
                    // at startup.
                    OneTimeWorkRequest syncWorkRequest = OneTimeWorkRequest.from(SyncWorker.class);
                    WorkManager.getInstance(context).enqueue(syncWorkRequest);
                    break;
                case 403:
                    state = STATE_WAITING_FOR_APPROVAL;
                    ContextCompat.getMainExecutor(context).execute(() -> {
                        binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_alert));
                        binding.authStatusImage.clearAnimation();
                        binding.authStatusText.setText("Waiting for approval");
                    });
                    break;
                case 400:
                default:
                    state = STATE_CONNECTION_FAILED;
                    ContextCompat.getMainExecutor(context).execute(() -> {
                        binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_x));
                        binding.authStatusImage.clearAnimation();
                        binding.authStatusText.setText("Server refused connection");
                    });
                    break;
            }
            urlConnection.disconnect();
        } catch (SocketTimeoutException ste) {
            state = STATE_CONNECTION_FAILED;
            ContextCompat.getMainExecutor(context).execute(() -> {
                binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_x));
                binding.authStatusImage.clearAnimation();
                binding.authStatusText.setText("Server timed out");
            });
        } catch (IOException e) {
            Log.e("WelcomeActivity", Log.getStackTraceString(e));
            state = STATE_CONNECTION_FAILED;
            ContextCompat.getMainExecutor(context).execute(() -> {
                binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_x));
                binding.authStatusImage.clearAnimation();
                binding.authStatusText.setText("Failed to connect to server");
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending main-thread updates still use the binding that connect captured, not this field.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running check and drops any queued ones.
        backgroundExecutor.shutdownNow();
    }
}
