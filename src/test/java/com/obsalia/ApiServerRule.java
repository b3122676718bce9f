package com.obsalia;

import android.os.Looper;

import com.obsalia.apiserver.ApiServer;
import com.obsalia.startscreen.StartScreenActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API replacement on a free port of this machine for one test, points the app's
 * apiBaseUrl setting at it and runs the start screen.
 */
public class ApiServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(0, "stubs/api/data.json").start();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("apiBaseUrl", "http://127.0.0.1:" + server.getPort() + "/").commit();
        // Each test begins behind the start screen, as the launcher does; the screen it opens is dropped.
        Robolectric.buildActivity(StartScreenActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
