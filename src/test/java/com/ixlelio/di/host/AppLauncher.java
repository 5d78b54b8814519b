/*
 * start launches the launcher activity, lets it settle and records it. It then builds the activity
 * from the first intent that screen starts, and stops when a screen starts nothing within five
 * seconds. record draws the window's decor view into a bitmap and hands the same view to texts,
 * which writes visible texts depth first.
 */
package com.ixlelio.di.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * The start command (see README): boots the app from the manifest's launcher activity, lets its
 * timers and network answers run, follows each activity the app starts, and for each screen shown
 * writes target/screens/NN-Activity.png and NN-Activity.txt (its visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Host.launch();
        for (int n = 1; activity != null; n++) {
            // The condition never holds, so this always lets the full 1.5 seconds of looper time
            // and network callbacks pass before the snapshot.
            Host.waitFor(() -> false, 1500);
            // The third screen, if it is a LoginActivity, becomes 03-LoginActivity.png and
            // 03-LoginActivity.txt.
            record(activity, new File(dir, String.format("%02d-%s", n, activity.getClass().getSimpleName())));
            // The lambda may capture only effectively final locals. The one-cell array hands the
            // intent back out, and from pins the activity the loop later reassigns.
            Intent[] next = new Intent[1];
            Activity from = activity;
            activity = Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000)
                    ? Host.start(next[0]) : null;
        }
    }

    private static void record(Activity activity, File base) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(base.getPath() + ".txt", StandardCharsets.UTF_8)) {
            texts(root, out);
        }
        System.out.println("screen: " + base.getPath() + ".png");
    }

    private static void texts(View view, PrintWriter out) {
        // A view that is not shown hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are written as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
