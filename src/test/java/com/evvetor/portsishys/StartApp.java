/*
 * Shows the app as it first opens: starts the stub server, builds the launcher activity, saves a
 * PNG of its window under target/screens and prints every visible text. It does the same for an
 * alert dialog when one is showing.
 */
package com.evvetor.portsishys;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): does the host's part. With the backend stand-in up, it launches the
 * launcher activity, writes target/screens/<screen>.png and prints the texts on the screen.
 * Not a test of a job; left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so calls made during its setup have an
        // endpoint to answer them.
        StubServer.start();
        Activity launcher = Robolectric.buildActivity(Gizlilik.class).setup().get();
        show(launcher.getClass().getSimpleName(), launcher.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            show(launcher.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void show(String name, View root) throws Exception {
        // A view never laid out reports 0, so 480 by 800 is used instead; createBitmap rejects
        // zero sizes.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Makes target/screens on first use; mkdirs does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Returns before visiting children, so a hidden or gone group keeps its whole subtree out
        // of the print.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Visits children depth-first in child order, indenting nothing further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
