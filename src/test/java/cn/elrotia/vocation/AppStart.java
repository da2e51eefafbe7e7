package cn.elrotia.vocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import standin.api.ApiServer;

/**
 * The program's start, as its host runs it: Robolectric creates the application and the launcher activity that
 * the manifest names, with the API stand-in on this machine answering from the folder -Dstart.api names
 * (FOLDER/career/v1/....json, by request path); each screen the app then opens is started in turn. What the last
 * screen shows is written to target/start/screen.txt (its visible text) and target/start/screen.png.
 * Run: mvn test -Dtest=AppStart -Dstart.api=FOLDER   (not one of the tests: its name is no test name)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer api = LocalApi.start();
        if (System.getProperty("start.api") != null) {
            api.serve(new File(System.getProperty("start.api")));
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Follows at most 5 started screens and stops early when a screen starts nothing.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // 30 steps of 100 ms of looper time, with a 20 ms real pause each, give background
            // requests time to return and their posted work time to run.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // The next intent started through the application becomes the next screen to build.
            intent = shadowOf(app).getNextStartedActivity();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is treated as the top view; otherwise the top view is the
        // screen itself.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("screen: " + screen.getClass().getName() + (top != screen.getWindow().getDecorView() ? " (dialog on top)" : ""));
            text(screen.getWindow().getDecorView(), out);
            if (top != screen.getWindow().getDecorView()) {
                out.println("-- dialog --");
                text(top, out);
            }
            out.println("-- requests --");
            api.requests().forEach(r -> out.println(r.getMethod() + " " + r.getPath()));
        }
        View root = screen.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still gets a
        // 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top != root) {
            // Centers the dialog on the screen. For example, a 1080×1920 screen with an 800×600
            // dialog shifts by 140 and 660 before drawing it.
            canvas.translate(Math.max(0, (root.getWidth() - top.getWidth()) / 2f), Math.max(0, (root.getHeight() - top.getHeight()) / 2f));
            top.draw(canvas);
        }
        try (OutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Walks the tree depth-first and prints each non-empty text on its own line. isShown also
     * fails when an ancestor is hidden, so a hidden subtree prints nothing.
     */
    private static void text(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
