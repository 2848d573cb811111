package com.mugua.phonelive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.phonelive.activity.WebSkipActivity;
import com.phonelive.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host's part only. Starts the backend replacement, lets Robolectric boot the Application,
 * launches the launcher WebSkipActivity (with the deep link given as -Dstart.uri), follows the activities it
 * starts until they settle, then prints the resumed activity with its texts and saves a PNG of its window.
 * -Dstart.login=MOBILE first leaves a saved login of that user, as an earlier session of the app would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static BackendServer server;

    /** Runs before the Application boots, so the app starts against the backend replacement. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("phonelive.host", server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        // Assigned again after the Application has booted, so HOST holds the replacement's URL
        // whatever boot left in it.
        CommonAppConfig.HOST = server.baseUrl();
        Context app = RuntimeEnvironment.getApplication();
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            String[] session = server.session(login);
            // Written with commit(), which returns only once the values are stored, so the
            // launcher already finds the uid (session[0]) and the token (session[1]).
            app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("uid", session[0]).putString("token", session[1]).commit();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("start.uri", "");
        // An empty or absent start.uri keeps the plain MAIN launch; any other value arrives as
        // ACTION_VIEW data, as a tapped link would.
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        // The explicit class makes either intent reach WebSkipActivity whatever its action.
        intent.setClass(app, WebSkipActivity.class);
        Activity top = settle(Robolectric.buildActivity(WebSkipActivity.class, intent).setup());
        System.out.println("Resumed activity: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(top.getWindow().getDecorView(), texts);
        System.out.println("Texts: " + texts);
        View decor = top.getWindow().getDecorView();
        // createBitmap refuses a zero width or height, so a decor that was never laid out still
        // gives a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named by the activity's simple name, so a later run that ends on the same activity
        // overwrites the file.
        File out = new File("target/screens", top.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    /** Idles the main looper while responses arrive, starting each activity the current one starts. */
    private static Activity settle(ActivityController<? extends Activity> controller) throws Exception {
        Activity current = controller.get();
        long quietSince = System.currentTimeMillis();
        // Ends only after 3000 ms pass with no new start. Each start restarts the window, so
        // activities that keep starting each other never let it end.
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each started intent is handed out once, so no start is followed twice.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                // Only explicit intents can be followed, because the class comes from the
                // component.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // Gives other threads time to deliver responses before the next idle; about 60 rounds
            // fit in one quiet window.
            Thread.sleep(50);
        }
        return current;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so none of its children's
        // texts are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The list is in depth-first order, with a parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
