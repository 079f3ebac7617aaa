package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as the host does it: Robolectric creates the application that the manifest names (StartRunner has it
 * create the manifest's content providers first, as the system does), the launcher activity of the manifest is
 * started and the screen it shows, with the privacy dialog, is saved as target/start-screen.png; then 同意 on the
 * dialog, and the home page it opens (main.MainActivity) is saved as target/main-screen.png.
 * Not a test of the suite: run it with the README's start command. The suite's tests run under the plain application
 * (robolectric.properties); this one names the manifest's application and checks that the manifest names it too.
 * The app's signature check refuses here (the release certificate is not in the tree) and then ends the process with
 * System.exit(0); a security manager turns that exit into an exception, so the start reports the refusal instead of
 * ending the test JVM. The check itself runs unchanged and what it stops does not run; the launcher's page and its
 * dialog are already up, and the user goes on from there.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String APPLICATION = "com.alipay.mobile.framework.quinoxless.QuinoxlessApplication";

    /** Turns System.exit into a SecurityException and says that the app would end there. */
    static final class NoExit extends SecurityManager {
        static volatile boolean refused;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            refused = true;
            System.out.println("The signature check refused: the app ends itself here (System.exit(" + status + "))");
            throw new SecurityException("System.exit(" + status + ") is not allowed under AppStart");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void start() throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            show();
        } finally {
            System.setSecurityManager(before);
        }
    }

    private void show() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        if (!manifest.contains("<application android:name=\"" + APPLICATION + "\"")) {
            throw new AssertionError("the manifest's <application> does not name " + APPLICATION);
        }
        // The app's checks run on background threads and answer on the main thread: launch lets them answer.
        Activity activity = NewUser.launch();
        if (NoExit.refused) {
            System.out.println("The start goes on behind the signature check's refusal.");
        }
        Dialog privacy = ShadowDialog.getLatestDialog();
        save(activity, privacy == null ? null : privacy.getWindow().getDecorView(), "target/start-screen.png");
        NewUser.tap("同意");
        save(NewUser.home("同意"), null, "target/main-screen.png");
    }

    /** Draws the activity's window, and the dialog's over it, at the screen's size, and saves it as a PNG. */
    private static void save(Activity activity, View dialog, String path) throws Exception {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View root : new View[] {activity.getWindow().getDecorView(), dialog}) {
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, root == dialog ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                root.draw(canvas);
            }
        }
        File file = new File(path).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen (" + activity.getClass().getName() + (dialog == null ? "" : " with its dialog")
                + ") is saved in " + file);
    }
}
