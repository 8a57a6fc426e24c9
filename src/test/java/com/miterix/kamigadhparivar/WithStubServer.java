package com.miterix.kamigadhparivar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import appservices.AppServicesStub;

/**
 * Runs the app's screens against the App_services stub server, started on a free port of this
 * machine for each test class, as Android would: with Picasso's provider created and the replies
 * delivered on the main looper.
 */
public abstract class WithStubServer {
    static AppServicesStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServicesStub(0, Paths.get("stubs/data/app_services.txt"));
        System.setProperty("kamigadh.endpoint", server.endpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("kamigadh.endpoint");
    }

    @Before
    public void createPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.miterix.kamigadhparivar.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds, as the replies come in. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the activity started, once it has started one. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
