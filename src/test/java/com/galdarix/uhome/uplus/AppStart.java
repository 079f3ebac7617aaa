package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it: Robolectric creates the application that the manifest names (StartRunner has it
 * create the manifest's content providers first, as the system does), the launcher activity of the manifest is
 * started, and the screen it shows is saved as target/start-screen.png.
 * Not a test of the suite: run it with the README's start command. The suite's tests run under the plain application
 * (robolectric.properties); this one names the manifest's application and checks that the manifest names it too.
 * The app's signature check refuses here (the release certificate is not in the tree) and then ends the process with
 * System.exit(0); a security manager turns that exit into an exception, so the start reports the refusal and ends
 * there instead of ending the test JVM. The check itself runs unchanged and nothing runs past it.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String APPLICATION = "com.alipay.mobile.framework.quinoxless.QuinoxlessApplication";
    static final String LAUNCHER = "com.galdarix.uhome.uplus.cms.presentation.welcome.presentation.WelcomeActivity";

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
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, PackageManager.MATCH_ALL);
        if (launcher == null) {
            throw new AssertionError("the manifest names no launcher activity yet; " + LAUNCHER
                    + " and the classes it needs are still on out-of-build.txt");
        }
        Class<?> cls;
        try {
            cls = Class.forName(launcher.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(launcher.activityInfo.name + " is still out of the build (out-of-build.txt)");
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, main).setup().get();
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The first screen (" + activity.getClass().getName() + ") is saved in " + file);
        // The app's checks run on background threads and answer on the main thread: let them answer.
        for (int i = 0; i < 30 && !NoExit.refused; i++) {
            Thread.sleep(100);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException e) {
                if (!NoExit.refused) {
                    throw e;
                }
            }
        }
        if (NoExit.refused) {
            System.out.println("The start ends at the signature check's refusal.");
        }
    }
}
