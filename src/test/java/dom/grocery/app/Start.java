/*
 * Runs the whole app once against local servers and leaves its files in place for the next run.
 * The order matters: the server data is built and the URL properties are set first, the kept files
 * are copied in before onCreate, and then the launcher activity is started. After the main looper
 * idles, the screen is read, and saves are awaited before the files are copied back. Both servers
 * are stopped only at the end, because the app may still be talking to them until then.
 */
package dom.grocery.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dom.grocery.Database;
import dom.grocery.StoreCatalog;
import dom.grocery.StoreData;
import dom.grocery.stub.SyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app as Android would, with Robolectric as the host (README: Start the app). It starts
 * the stand-ins on 127.0.0.1 with a store's data made by the project's own code, points the
 * settings at them, lets Robolectric create the Application from the manifest and launches the
 * manifest's launcher activity, following the activities it starts. It prints the visible texts
 * of the current activity and saves a picture of it to target/start/screen.png. The app's files
 * are kept in target/start/files between runs, as a device keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The path is relative to the working directory, so output lands under target of the directory
     * the test runs from.
     */
    private static final Path HOME = Paths.get("target", "start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The directory is created on the first run and reused afterwards.
        Path storage = Files.createDirectories(HOME.resolve("files"));

        // The store's website, and the sync server with the scraped catalog, the floorplan and
        // the planogram as stores 0 and 510
        StoreCatalog website = StoreCatalog.start();
        Path data = HOME.resolve("server");
        for (String store : new String[] {"0", "510"}) {
            File dir = Files.createDirectories(data.resolve(store)).toFile();
            // Old files are deleted so that each run's Database starts from an empty directory
            // before sync fills it.
            for (File file : dir.listFiles())
                Files.delete(file.toPath());
            StoreCatalog.sync(new Database(dir));
            StoreData.writeLayout(dir, StoreData.planogram(), StoreData.floorplan());
        }
        String apiToken;
        // The server is given the token the app ships with, read from the same raw resource, so
        // the app's requests match it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.api_token)))) {
            apiToken = reader.readLine();
        }
        SyncServer server = new SyncServer(data, 0, apiToken);
        server.start();
        System.setProperty("dom.grocery.sync.url", server.getURL());
        // The auth URL points at store 510's data file on the same server.
        System.setProperty("dom.grocery.auth.url", server.getURL() + "store/510.dat");

        // The process starts on the files that the device kept
        copy(storage, app.getFilesDir().toPath());
        app.onCreate();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is looked up from the manifest through the package manager, not
        // named here.
        launch.setComponent(app.getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next;
        // A launcher that finishes after starting another activity hands over to it, so the loop
        // builds each started activity until one stays open or starts nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null)
            activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // 400 rounds of 5 ms, about two seconds, let work posted to the main thread run before the
        // screen is read.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        File picture = HOME.resolve("screen.png").toFile();
        try (OutputStream out = new FileOutputStream(picture)) {
            Pixels.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + picture + " ==");

        // Saves must finish before the copy back, or the next run would start on files that lack
        // them.
        StoreData.awaitSaves(GroceryApplication.getDatabase());
        copy(app.getFilesDir().toPath(), storage);
        server.stop();
        website.stop();
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, so only what the screen shows is
        // printed.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Only plain files are copied, replacing files of the same name, and subdirectories are
     * skipped.
     */
    private static void copy(Path from, Path to) throws IOException {
        for (File file : from.toFile().listFiles())
            if (file.isFile())
                Files.copy(file.toPath(), to.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
    }
}
