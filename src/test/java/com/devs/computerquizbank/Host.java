/*
 * setUp must run before any activity is built, since the singletons it clears and the query it
 * rewrites are read when screens start; the other methods only drive the main looper and started
 * intents.
 */
package com.devs.computerquizbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.computerquizbank.dao.Queries;
import com.devs.computerquizbank.utils.Utilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sheets.SheetServer;

/**
 * What the host gives the app under Robolectric, for the tests and the start command: the
 * package's signing certificate as a signed install carries it, the sheet query pointed at the
 * sheet server in stubs/ on this machine, the app's singletons fresh for each new application,
 * and animation frames that come only as the test's clock moves.
 */
public final class Host {

    /**
     * Taken once at class load, so each setUp rewrites from the first value and never stacks
     * replacements.
     */
    private static final String QUERY = Queries.selectActiveDesc;
    private static final Duration FRAME = Duration.ofMillis(16);
    /**
     * Started on the first setUp and shared by all later tests in the run.
     */
    private static SheetServer sheetServer;

    private Host() {
    }

    public static void setUp() throws Exception {
        // With the choreographer paused, frames come only when the looper's clock is advanced.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert;
        try (InputStream in = Host.class.getResourceAsStream("/signing-cert.der")) {
            cert = in.readAllBytes();
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        if (sheetServer == null) {
            sheetServer = new SheetServer(new File("stubs/sheets/data"));
        }
        // Only the scheme and host change to the local server's address and port; the rest of the
        // query is kept.
        Queries.selectActiveDesc = QUERY.replace("https://spreadsheets.google.com", "http://127.0.0.1:" + sheetServer.getPort());
        for (Class<?> type : new Class<?>[]{DataBaseHelper.class, Utilities.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                // A static field whose type is its own class is the shared instance; setting it to
                // null makes the next getInstance build one for the current application.
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Starts the activity that the given one started last, as the system would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails both when nothing was started and when a different activity was.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, the background tasks having their time.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each a frame of looper time and 10 ms of real time; the real sleep
        // gives background threads such as AsyncTask work a chance to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(FRAME.toMillis());
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Lets the given time pass a frame at a time, so that animations run at their own pace.
     */
    public static void idleFor(long millis) {
        // Counts in whole frames and rounds up: 100 ms runs frames at 0, 16, up to 96, seven
        // frames or 112 ms.
        for (long passed = 0; passed < millis; passed += FRAME.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
    }
}
