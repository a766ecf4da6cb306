/*
 * Base for screen tests: before each test it starts a local SdkServer from the shipped data,
 * points the SDK at it through the preferences, and records everything told to the game in
 * gameCalls; after each test it stops the server. The helpers open SdkActivity, fetch its
 * fragment, pump the main looper while waiting, and collect views by type.
 */
package com.dorrevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.data.ApiUris;
import com.dorrevik.data.RequestState;
import com.dorrevik.server.SdkServer;
import com.dorrevik.util.CallbackHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs SdkActivity under Robolectric against the stand-in server, loaded from the shipped data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    /** What the game was told: code, then data. */
    protected final List<Object[]> gameCalls = new ArrayList<>();
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = new SdkServer(SdkServer.load("stubs/server.json"));
        setServer(server.url());
        // Both listeners record into the same list, so login and payment results arrive in one
        // order.
        CallbackHolder.loginListener = (code, data) -> gameCalls.add(new Object[]{code, data});
        CallbackHolder.callbackListener = CallbackHolder.loginListener;
        // A static flag that would otherwise carry over from an earlier test.
        RequestState.requesting = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void setServer(String url) {
        // commit writes at once, so the next request already reads the new url.
        app.getSharedPreferences("dorrevik", 0).edit().putString(ApiUris.SERVER_KEY, url).commit();
    }

    protected static SdkActivity open(Intent intent) {
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** The screen that the activity shows. */
    @SuppressWarnings("unchecked")
    protected static <T> T screen(SdkActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the main looper until done, for 5 s at most; Volley answers on it. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of idling plus a 10 ms sleep give at most about 5 s; the sleep lets network
        // threads post their answers.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The views of the type in the tree, in order. */
    public static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // Depth first, a parent before its children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }
}
