package com.quavaza.kampuskart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavaza.kampuskart.duyurular.DuyurularFragment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import keystore.AndroidKeyStoreProvider;

import server.KampusBackend;
import volley.AppController;

/**
 * Starts the backend stand-in on 127.0.0.1:8780 before each test and stops it after, and lets a
 * test wait, running the main looper, for Volley's answers.
 */
public class Backend extends ExternalResource {

    KampusBackend server;

    @Override
    protected void before() throws Throwable {
        // Static state is reset before the server starts, so no test sees state left by an earlier
        // one.
        freshProcess();
        // A relative path, so tests must run from the project directory.
        server = KampusBackend.start(new File("stubs/server"));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next in the same JVM; a new
     * process on a device starts them afresh, and so does this. The device's keystore is there
     * from the start: its stand-in is installed.
     */
    static void freshProcess() {
        AndroidKeyStoreProvider.install();
        AppController.setAuthKey(null);
        ReflectionHelpers.setStaticField(LoginActivity.class, "encryptedAuthKey", null);
        ReflectionHelpers.setStaticField(LoginActivity.class, "decryptedAuthKey", null);
        ReflectionHelpers.setStaticField(DuyurularFragment.class, "expandedCell", -1);
    }

    /**
     * Runs the main looper, its clock moving, until the condition holds; fails after 10 s.
     */
    static void waitUntil(BooleanSupplier condition) {
        // 10 seconds, in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("timed out");
            }
            // Moves the looper clock on by 10 ms, so delayed posts that fall due also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // A real sleep gives Volley's network threads time to post their answers; idling
                // the looper alone would not wait for them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
