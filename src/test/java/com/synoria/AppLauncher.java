package com.synoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.synoria.map.SplashActivity;
import com.synoria.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app here as a user would: the stand-in server for the app's servers, then the
 * manifest's launcher activity with the real application, then every screen the app opens in turn,
 * up to the home screen. Prints the screen showing and its texts, and saves a screenshot to
 * target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Started before the application, which reads the setting at its start. */
    @BeforeClass
    public static void startServer() {
        StandInServer server = StandInServer.start();
        System.setProperty("synoria.server", server.baseUrl());
        System.out.println("Stand-in server: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity showing = null;
        while (intent != null) {
            showing = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            if (showing instanceof SplashActivity) {
                // The stand-in build expires today: the start goes on through the dialog's Cancel.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadowOf(showing).getNextStartedActivity();
        }
        // The start ends on the home screen; its lists come from the engine and the stand-in
        // server in the background.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Showing: " + showing.getClass().getName());
        View root = showing.getWindow().getDecorView();
        for (String text : AppTestBase.texts(root)) {
            System.out.println("  text: " + text);
        }
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
