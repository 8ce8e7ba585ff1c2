package com.dratanor.pakbond;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandIns;

/**
 * The start: the app as Android starts it from its launcher, with the stand-in servers running.
 * Each activity it starts is followed, and each screen and dialog it reaches is printed.
 * Run by the README's start command; not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot;

    @Test
    public void start() throws Exception {
        StandIns.start();
        try {
            // the process start: the manifest's content providers (WorkManager, Picasso)
            Host.installProviders();
            Host host = new Host();
            Activity activity = host.launchFromLauncher();
            while (activity != null) {
                print(activity);
                activity = host.followNext();
            }
        } finally {
            StandIns.stop();
        }
    }

    private void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text.replace("\n", "\n   "));
        }
        png(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = Host.dialog();
        if (dialog != null && dialog.getOwnerActivity() == activity) {
            System.out.println("== Dialog on " + activity.getClass().getSimpleName());
            for (String text : Host.texts(dialog.getWindow().getDecorView())) {
                System.out.println("   " + text.replace("\n", "\n   "));
            }
            png(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    /** Draws the view into target/screens/<n>-<name>.png where the native graphics can. */
    private void png(String name, View view) {
        try {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, (++shot) + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (" + file.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
