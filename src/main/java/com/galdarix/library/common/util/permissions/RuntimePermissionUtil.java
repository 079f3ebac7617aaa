/*
 * Requests Android runtime permissions and hands back the outcome synchronously. requestPermission
 * drops the permissions already granted and stores a callback under a fresh sequence number. It
 * then starts ShadowActivity with that number and blocks on a latch until ShadowActivity removes
 * the callback by number and invokes it. The single shared instance holds the map and the counter,
 * so overlapping requests are told apart only by their numbers.
 */
package com.galdarix.library.common.util.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class RuntimePermissionUtil {


    private RuntimePermissionUtil() {
    }


    public static RuntimePermissionUtil newInstance() {
        return SingletonHolder.INSTANCE;
    }

    static final class SingletonHolder {
        public static final RuntimePermissionUtil INSTANCE = new RuntimePermissionUtil();
    }

    private ConcurrentHashMap<Integer, IPermissionGrantCallback> mCallbackMap = new ConcurrentHashMap<>();
    private AtomicInteger snQueue = new AtomicInteger(1);

    /**
     * The counter starts at 1 and is incremented before use, so the first number handed out is 2;
     * at Integer.MAX_VALUE it resets to 1 rather than overflowing.
     */
    private int getEventNumber() {
        if (snQueue.get() == Integer.MAX_VALUE) {
            snQueue.set(1);
        }
        return snQueue.incrementAndGet();
    }


    /**
     * Keeps input order; an empty result means nothing needs asking.
     */
    private String[] checkPermissions(Context ctx, String[] permissions) {
        List<String> mPermissionList = new ArrayList<>(permissions.length);
        for (String str : permissions) {
            if (!isGranted(ctx, str)) {
                mPermissionList.add(str);
            }
        }
        return mPermissionList.toArray(new String[mPermissionList.size()]);
    }

    public PermissionGrantResult requestPermission(Context context, String... permissions) {
        if (context == null || permissions.length == 0) {
            uSDKLogger.e("invalid param(context=%s,permissions=%s) when request permission,so skip process", context, permissions);
            throw new IllegalArgumentException("Invalid param when request permissions.");
        }
        final PermissionGrantResult result = new PermissionGrantResult();
        // Below API 23 permissions are granted at install time, so success is reported with both
        // arrays left null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //不需要动态申请权限的版本
            result.setAllGranted(true);
            return result;
        }

        final String[] uncheckPermissions = checkPermissions(context, permissions);
        if (uncheckPermissions.length == 0) {
            uSDKLogger.d("no permissions need to be granted");
            result.setAllGranted(true);
            return result;
        }
        // The callback releases this latch, so the calling thread must not be the one that runs
        // ShadowActivity's callbacks.
        final CountDownLatch latch = new CountDownLatch(1);
        startShadowActivity(context, uncheckPermissions, (allGranted, notGranted, failedGranted) -> {
            result.setAllGranted(allGranted);
            result.setNotGranted(notGranted);
            result.setFailedGranted(failedGranted);
            //收到回调消息，即解锁
            latch.countDown();
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the result returns as filled so far, normally
            // allGranted false with null arrays.
            uSDKLogger.d("requestPermission get excp %s", e);
            Thread.currentThread().interrupt();
        }
        return result;
    }


    private void startShadowActivity(Context ctx, String[] uncheckPermissions, IPermissionGrantCallback callback) {
        // The callback is stored before the activity starts so that it exists when the result
        // arrives; NEW_TASK allows starting the activity from a non-activity context.
        int sn = getEventNumber();
        mCallbackMap.put(sn, callback);
        Intent intent = new Intent(ctx, ShadowActivity.class);
        intent.putExtra("permissions", uncheckPermissions);
        intent.putExtra("sn", sn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }


    private boolean isGranted(Context ctx, String permission) {
        // Context.checkSelfPermission needs API 23, which requestPermission has already checked.
        return ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    protected IPermissionGrantCallback removeCallback(int sn) {
        return mCallbackMap.remove(sn);
    }

    public void clearCache() {
        mCallbackMap.clear();
        snQueue.set(1);
    }


}
