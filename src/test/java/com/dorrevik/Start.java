/*
 * Renders one SDK screen, chosen by system properties, against a local SdkServer, prints its
 * visible texts and writes a PNG of it. The screen is login by default, payment for an order, or a
 * message list, which first needs a real login through the login screen. A fixed 360 by 640 dp
 * screen and native graphics make the drawing real.
 */
package com.dorrevik;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.data.ApiUris;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.fragment.MessageFragment;
import com.dorrevik.fragment.PaymentFragment;
import com.dorrevik.server.SdkServer;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The start: see README. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        // The data property picks another server file; the default is the one the tests use.
        SdkServer server = new SdkServer(SdkServer.load(System.getProperty("data", "stubs/server.json")));
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("dorrevik", 0).edit().putString(ApiUris.SERVER_KEY, server.url()).commit();
        String screen = System.getProperty("screen", "login");
        Intent intent = new Intent(app, SdkActivity.class);
        if (screen.equals("payment")) {
            intent.putExtra(PaymentFragment.PAY_DATA_KEY, System.getProperty("order", "order-1"));
        } else if (!screen.equals("login")) {
            // A separate activity logs in first, so the message screen has a current user.
            View login = Robolectric.buildActivity(SdkActivity.class).setup().get().getWindow().getDecorView();
            ((EditText) login.findViewById(R.id.login_account)).setText(System.getProperty("account", "player1"));
            ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
            login.findViewById(R.id.login_button).performClick();
            // Continues once a user is stored, or after 5 s.
            ScreenTest.waitFor(() -> Util.getUserTO(app) != null);
            // The name announcements always means type 113; any other name reads the type
            // property, 101 by default.
            long type = screen.equals("announcements") ? 113 : Long.getLong("type", 101);
            intent.putExtra(MessageFragment.MESSAGE_TYPE_KEY, new CenterMessageTO(type, "系统消息", null));
        }
        View root = Robolectric.buildActivity(SdkActivity.class, intent).setup().get().getWindow().getDecorView();
        // Never done, so this always pumps the looper for the full 5 s to let the screen load.
        ScreenTest.waitFor(() -> false);
        for (TextView text : ScreenTest.views(root, TextView.class, new java.util.ArrayList<>())) {
            // Hidden views and empty fields without a hint are skipped; an empty field prints its
            // hint in brackets.
            if (text.isShown() && (text.getText().length() > 0 || text.getHint() != null)) {
                System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/" + screen + ".png");
        try (OutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
        server.stop();
    }
}
