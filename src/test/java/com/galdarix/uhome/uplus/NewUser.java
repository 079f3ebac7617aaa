package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a new user reaches it, for job tests. Use it from a test class run with
 * {@code @RunWith(StartRunner.class)} and
 * {@code @Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)}: Robolectric then
 * creates the manifest's application (QuinoxlessApplication, which hands the start on to UplusApplication).
 * StartRunner runs each test method in a JVM of its own, so every test is a new user's first start on a fresh device.
 * The app's signature check refuses here and calls System.exit(0); the test JVM's security manager (AppStart.NoExit)
 * turns that into a SecurityException, which {@link #idle} takes as the refusal. The check stays in force: nothing it
 * stops runs; everything these methods do comes after (behind) that refusal.
 * StartRunner starts the test's stand-in cloud and points upcloud.server and hcamera.server at it before the
 * application is created (the app builds its HTTP clients during the start); {@link #cloud()} returns it, so a test
 * adds its routes there, before the app asks for them.
 */
public final class NewUser {
    static final String MAIN = "com.galdarix.uhome.uplus.main.MainActivity";
    /** Set by StartRunner for each test, before the application is created. */
    static StandInCloudServer cloud;
    private static Activity current;
    private static ActivityController<? extends Activity> currentController;

    private NewUser() {
    }

    /**
     * Starts the manifest's launcher activity as the system does (resolves MAIN/LAUNCHER of the package), lets the
     * start's background work answer (the signature check's refusal included) and returns that activity, which shows
     * the privacy dialog ({@link ShadowDialog#getLatestDialog()}).
     */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, PackageManager.MATCH_ALL);
        if (launcher == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = start(main);
        idle(1000);
        return activity;
    }

    /**
     * {@link #launch()}, then taps 同意 on the privacy dialog and runs the start until the app has started
     * main.MainActivity; builds, resumes and returns it. Fails with the started page's name if another page (e.g.
     * a restart page) was started instead, or none within 20 s.
     */
    public static Activity agree() {
        launch();
        tap("同意");
        return home("同意");
    }

    /**
     * Runs the start until the app starts its next page, which must be main.MainActivity; builds, resumes and
     * returns it. {@code after} names the step before it in the failure message.
     */
    static Activity home(String after) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200; i++) {
            idle(100);
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                String name = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
                if (!MAIN.equals(name)) {
                    throw new AssertionError(after + " started " + name + ", not " + MAIN);
                }
                Activity activity = start(next);
                idle(500);
                return activity;
            }
        }
        throw new AssertionError(after + " started no page within 20 s");
    }

    /**
     * The test's stand-in cloud (StandInCloudServer), already started, with upcloud.server and hcamera.server
     * pointing at it since before the application was created; stopped after the test. Fails outside StartRunner.
     */
    public static StandInCloudServer cloud() {
        if (cloud == null) {
            throw new AssertionError("no stand-in cloud: run the test class with @RunWith(StartRunner.class)");
        }
        return cloud;
    }

    /**
     * Signs the user in as the H5 user centre hands the sign-in over: the user plugin's updateOauthDataForUser
     * action, called through the plugin platform the Nebula pages use (CallMethodHelper), with made-up tokens of user
     * "10001". First adds to {@code cloud} the routes the user domain asks for after the sign-in: the user info
     * (user "10001", 新用户) and the family list (one family "F1" named 我的家, owned by the user). Returns once the
     * user domain says LOGGED_IN and its refresh of user and families has finished (at most 10 s); fails otherwise.
     */
    public static void signIn(StandInCloudServer cloud) {
        cloud.answer("account/v1/getUserInfo", "{\"userId\":\"10001\",\"nickname\":\"新用户\",\"username\":\"newuser\"}");
        cloud.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\","
                + "\"ownerId\":\"10001\",\"defaultFamily\":true,\"owner\":{\"userId\":\"10001\",\"name\":\"新用户\"},"
                + "\"familyMembers\":[],\"floorInfos\":[]}]}");
        JSONObject args = new JSONObject();
        try {
            args.put("accessToken", "at-10001").put("refreshToken", "rt-10001").put("uhomeToken", "ut-10001")
                    .put("uhomeUserId", "10001").put("ucUserId", "10001").put("expiresIn", "86400")
                    .put("tokenType", "Bearer").put("scope", "openid");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        AtomicReference<String> answer = new AtomicReference<>();
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("NewUser", "updateOauthDataForUser", args, current,
                new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        answer.set(String.valueOf(content));
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                        answer.set(errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        answer.set("not implemented");
                    }
                });
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        for (int i = 0; i < 100 && !(domain.getLoginState() == UpUserLoginState.LOGGED_IN && domain.isRefreshCompleted()); i++) {
            idle(100);
        }
        if (domain.getLoginState() != UpUserLoginState.LOGGED_IN || !domain.isRefreshCompleted()) {
            throw new AssertionError("sign-in answered " + answer.get() + "; the user domain is " + domain.getLoginState()
                    + (domain.isRefreshCompleted() ? "" : ", its refresh unfinished"));
        }
    }

    /**
     * Builds, creates, starts and resumes the activity the intent names, and returns it. An intent without a component
     * (the app starts many pages by action) goes to the app's page the manifest's intent filters resolve it to, as
     * the system resolves it; fails if none does.
     */
    public static Activity open(Intent intent) {
        return start(intent);
    }

    /**
     * Builds and resumes the latest activity the app started (getNextStartedActivity), after letting the app's
     * work answer, resolved as {@link #open} does; fails if the app started none.
     */
    public static Activity next() {
        idle(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the app started no activity");
        }
        return start(next);
    }

    /**
     * Lets background threads run for about {@code millis} ms while running the main looper's due tasks every 50 ms.
     * The signature check's System.exit (a SecurityException under ExitGuard) is taken as its refusal and the loop goes
     * on; any other exception is thrown.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException e) {
                if (!AppStart.NoExit.refused) {
                    throw e;
                }
            }
            sleep(Math.min(50, Math.max(0, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
    }

    /**
     * Finds the view whose text is {@code text} (or the nearest clickable view holding it) on the latest dialog if it
     * shows, else on the resumed activity's window (the latest activity built through this class), and touches it as
     * a finger does ({@link #tap(View)}). Fails if no view shows it.
     */
    public static void tap(String text) {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null && current != null) {
            view = find(current.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent(); // a touch goes to the nearest clickable view holding the text
        }
        tap(view);
    }

    /**
     * Touches the centre of the view's place on its window (a finger's down and up, dispatched through the window's
     * decor view, the dialog's for a dialog), so the framework's hit testing decides what gets the touch: a view of
     * no size, hidden, covered or disabled takes no click. First lets a frame (16 ms) lay the window out, as the screen
     * a finger touches is drawn; then runs the main looper.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // a frame lays the window out before the finger lands
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(100);
    }

    /** A finger's drag on {@code page} from {@code fromY} to {@code toY} (pixels, at the window's middle), in 50 px steps. */
    public static void drag(Activity page, int fromY, int toY) {
        drag(page.getWindow().getDecorView(), 180, fromY, toY);
    }

    /** A finger's drag on the window whose root view is {@code window} (a popup's too), at {@code x}, from {@code fromY} to {@code toY}. */
    public static void drag(View window, int x, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        int step = toY > fromY ? 50 : -50;
        for (int y = fromY; ; y += step) {
            boolean last = step > 0 ? y >= toY : y <= toY;
            int action = y == fromY ? MotionEvent.ACTION_DOWN : last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent finger = MotionEvent.obtain(now, now + Math.abs(y - fromY), action, x, last ? toY : y, 0);
            window.dispatchTouchEvent(finger);
            finger.recycle();
            if (last) {
                break;
            }
        }
    }

    /**
     * Turns the device as a hand does: the display takes {@code qualifiers} (e.g. "+land", "+port") and the latest
     * page built through this class gets the new configuration as the system hands it over (a page whose manifest
     * entry handles the change is told of it, any other is recreated); then lets a frame lay it out.
     */
    public static void turn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        currentController.configurationChange();
        idle(100);
    }

    /**
     * The app's sign-in and sign-out announcements (the local login.success and logout.success broadcasts) from now on,
     * each as "login.success" or "logout.success", in the order they are delivered.
     */
    public static List<String> announcements() {
        List<String> heard = new ArrayList<>();
        IntentFilter announced = new IntentFilter("com.galdarix.uhome.uplus.intent.action.login.success");
        announced.addAction("com.galdarix.uhome.uplus.intent.action.logout.success");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction().substring(intent.getAction().lastIndexOf("action.") + 7));
            }
        }, announced);
        return heard;
    }

    private static Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            Intent own = new Intent(intent).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(own, 0);
            if (page == null) {
                throw new AssertionError("no page of the app answers " + intent);
            }
            intent.setClassName(page.activityInfo.packageName, page.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            currentController = Robolectric.buildActivity(cls, intent).setup();
            current = currentController.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return current;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
