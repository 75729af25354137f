package com.selnevia.Grow_height;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives the app as a phone does: from the launcher, screen by screen. */
public final class Phone {

    private Phone() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest names as the launcher's. */
    public static Activity launch() {
        Context context = context();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        // Frames come only as the clock is moved on, so the app's endless animations end each wait.
        ShadowChoreographer.setPaused(true);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(context(), cls));
    }

    /** The screen this one opened, started; null when it opened none. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Phone.<T>start(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
