/*
 * Asks a server whether this client is approved and, once it is, downloads the store data before
 * the user can continue. Each connection attempt runs on one background thread. It sets the shared
 * state field, posts status updates to the main thread, sends the request with the client-token
 * header and branches on the response code. The state field decides what the refresh button does.
 * On a failure or a pending approval it starts another attempt; once finished it writes a
 * completion marker file and opens CatalogActivity. Attempts queue on the single thread, so two
 * never run at the same time.
 */
package dom.grocery.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import dom.grocery.app.GroceryApplication;
import dom.grocery.app.R;
import dom.grocery.app.SyncWorker;
import dom.grocery.app.activity.CatalogActivity;
import dom.grocery.app.databinding.FragmentOneTimeAuthBinding;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OneTimeAuthFragment extends Fragment {
    /**
     * Steps of the flow; only the values 1, 2 and 4 change what a refresh click does.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTION_FAILED = 1;
    private static final int STATE_WAITING_FOR_APPROVAL = 2;
    private static final int STATE_DOWNLOADING = 3;
    private static final int STATE_FINISHED = 4;

    private FragmentOneTimeAuthBinding binding;
    /**
     * A single thread, so attempts from the first load and from refresh clicks run one after
     * another in the order they were submitted.
     */
    private ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built once, on the first attempt after the image has been laid out, then reused by later
     * attempts.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Written by connect on the background thread and read by the refresh button's click handler.
     */
    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentOneTimeAuthBinding.inflate(inflater, container, false);

        String token = GroceryApplication.getClientToken();
        // Shows the last four characters of the token, so the token must be at least four long; a
        // ten-character token shows its seventh to tenth characters.
        binding.clientTokenText.setText(token.substring(token.length() - 4));

        binding.refreshButton.setOnClickListener(refreshView -> {
            // Clicks while connecting or downloading do nothing, so an attempt that is running is
            // never started a second time.
            if (state == STATE_CONNECTION_FAILED || state == STATE_WAITING_FOR_APPROVAL) {
                backgroundExecutor.execute(this::connect);
            } else if (state == STATE_FINISHED) {
                // Written as a marker that this step is done; if the write fails it is only logged
                // and the user still moves on.
                try (FileWriter out = new FileWriter(new File(requireContext().getFilesDir(), "one_time_auth_complete"))) {
                    out.write("yes");
                } catch (IOException e) {
                    Log.e("WelcomeActivity", Log.getStackTraceString(e));
                }

                startActivity(new Intent(requireContext(), CatalogActivity.class));
                // Finishing the activity keeps Back from returning to this setup flow.
                requireActivity().finish();
            }
        });

        // The first attempt starts as soon as the view exists, without waiting for a click.
        backgroundExecutor.execute(this::connect);

        return binding.getRoot();
    }

    private void connect() {
        // Runs on the background thread, so every view change below is posted to the main thread.
        state = STATE_CONNECTING;
        // The view and context of this attempt, so that its posted updates still find them if the
        // view is destroyed meanwhile.
        FragmentOneTimeAuthBinding binding = this.binding;
        // requireContext throws if the fragment is no longer attached when the attempt starts.
        Context context = requireContext();

        ContextCompat.getMainExecutor(context).execute(() -> {
            binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_loading));
            if (rotateAnimation == null) {
                // Posting defers this until the image is laid out, so its width and height are
                // real and the pivot is its centre; a 48-pixel image turns about (24, 24).
                binding.authStatusImage.post(() -> {
                    rotateAnimation = new RotateAnimation(
                            0,
                            360,
                            binding.authStatusImage.getWidth() / 2f,
                            binding.authStatusImage.getHeight() / 2f
                    );
                    // One full turn per second, repeated without end, at a constant speed.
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
            // The authentication URL is a setting, the system property dom.grocery.auth.url.
            HttpURLConnection connection = (HttpURLConnection) URI.create(System.getProperty("dom.grocery.auth.url",
                    "https://store-data.example/store/510.dat")).toURL().openConnection();
            // The server receives the whole token, while the screen shows only its tail.
            connection.setRequestProperty("client-token", GroceryApplication.getClientToken());
            // 5000 ms each for connecting and for reading; running past either raises
            // SocketTimeoutException, which is caught below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // getResponseCode is what actually sends the request, within the timeouts set above.
            switch (connection.getResponseCode()) {
                // A 403 means the server knows this client but has not approved it yet; refresh
                // asks again.
                case HttpURLConnection.HTTP_FORBIDDEN -> {
                    state = STATE_WAITING_FOR_APPROVAL;
                    ContextCompat.getMainExecutor(context).execute(() -> {
                        binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context,
                                R.drawable.ic_alert));
                        binding.authStatusImage.clearAnimation();
                        binding.authStatusText.setText("Waiting for approval");
                    });
                    break;
                }
                // 404, 400 and any other code: the refresh button asks again.
                default -> {
                    state = STATE_CONNECTION_FAILED;
                    ContextCompat.getMainExecutor(context).execute(() -> {
                        binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context,
                                R.drawable.ic_x));
                        binding.authStatusImage.clearAnimation();
                        binding.authStatusText.setText("Problem with the server");
                    });
                }
                // The sync, which also reloads the database, runs here on the background thread.
                // STATE_FINISHED is set only after it returns, so "Continue" stays inert until
                // then.
                case HttpURLConnection.HTTP_OK -> {
                    state = STATE_DOWNLOADING;
                    // The spinner keeps turning while the download runs.
                    ContextCompat.getMainExecutor(context).execute(() -> binding.authStatusText.setText("Authentication successful. Getting data..."));

                    SyncWorker.sync(context);

                    // Set before the UI update is posted, so a click can act on it before
                    // "Continue" appears.
                    state = STATE_FINISHED;
                    ContextCompat.getMainExecutor(context).execute(() -> {
                        binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context,
                                R.drawable.ic_check));
                        binding.authStatusImage.clearAnimation();
                        binding.authStatusText.setText("Database ready");
                        binding.refreshButton.setText("Continue");
                    });
                }
            }
            connection.disconnect();
        } catch (SocketTimeoutException e) {
            state = STATE_CONNECTION_FAILED;
            ContextCompat.getMainExecutor(context).execute(() -> {
                binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context,
                        R.drawable.ic_x));
                binding.authStatusImage.clearAnimation();
                binding.authStatusText.setText("Server timed out");
            });
        } catch (IOException e) {
            // Any other I/O failure, such as a refused connection or a bad URL, is logged and
            // offered for retry.
            Log.e("WelcomeActivity", Log.getStackTraceString(e));
            state = STATE_CONNECTION_FAILED;
            ContextCompat.getMainExecutor(context).execute(() -> {
                binding.authStatusImage.setImageDrawable(AppCompatResources.getDrawable(context,
                        R.drawable.ic_x));
                binding.authStatusImage.clearAnimation();
                binding.authStatusText.setText("Failed to connect to server");
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view; onCreateView inflates a new binding when the view is made again.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running attempt and drops any queued ones.
        backgroundExecutor.shutdownNow();
    }
}
