/*
 * Progress bar for web pages that can pass its values to an optional H5ProgressNotifier instead of
 * drawing them itself. Each updateProgress call runs three steps: begin, progress and end. Begin
 * and end are paired by the isShowProgress flag, so the notifier's begin and end callbacks fire at
 * most once per load. When a load reaches 100, the bar is hidden and the stored value starts again
 * from 0.
 */
package com.galdarix.uhome.nebula.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.view.H5Progress;

import java.util.concurrent.atomic.AtomicBoolean;

public class H5NebulaProgress extends H5Progress {

    public static final String TAG = "H5NebulaProgress";
    private Context mContext;
    private int lastProgress;
    /**
     * Set on the first update of a load and cleared when the load ends. It is atomic, so repeated
     * updates cannot run the begin or end step twice.
     */
    private AtomicBoolean isShowProgress = new AtomicBoolean(false);
    /**
     * When this is set, progress values go to the notifier and the bar's own progress is not
     * updated. Begin and end are announced only through this object.
     */
    private H5ProgressNotifier notifier;

    public H5NebulaProgress(Context context) {
        super(context);
        init(context);
    }

    public H5NebulaProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public H5NebulaProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setNotifier(H5ProgressNotifier notifier) {
        this.notifier = notifier;
    }

    private void init(Context context) {
        mContext = context;
        setMax(100);
        reset();
    }

    private void reset() {
        lastProgress = 0;
    }

    @Override
    public void updateProgress(int progress) {
        onProgressBegin();
        // Progress only moves forward: reports of 60 then 40 keep 60. lastProgress is reset in
        // init and when a load reaches 100.
        lastProgress = Math.max(progress, lastProgress);
        onProgress();
        if (lastProgress >= 100) {
            onProgressEnd();
            reset();
        }
    }

    @Override
    public void hideProgress() {
        H5Log.d("H5Progress", "hideProgress");
        super.setVisibility(GONE);
    }

    /**
     * True only when there is an active network that reports both isConnected and the CONNECTED
     * state; a missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                return networkinfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    private void onProgressBegin() {
        H5Log.d(TAG, "isShowProgress:" + isShowProgress + " visible:" + getVisibility());
        // The flag is set by the compareAndSet even if the view is hidden or offline. In that case
        // the notifier's begin is skipped for the whole load, and the flag stays set until the end
        // step clears it.
        if (isShowProgress.compareAndSet(false, true) && getVisibility() == View.VISIBLE && isNetworkAvailable(mContext)) {
            if (notifier != null) {
                notifier.onProgressBegin();
            }
        }
    }

    private void onProgress() {
        if (notifier != null) {
            notifier.onProgress(lastProgress);
        } else {
            setProgress(lastProgress);
        }
    }

    private void onProgressEnd() {
        H5Log.d(TAG, "isShowProgress:" + isShowProgress + " visible:" + getVisibility());
        // End only acts once per load, and only while the bar is visible. The bar is hidden
        // whether or not a notifier is set; with a notifier, its end callback is also called.
        if (isShowProgress.compareAndSet(true, false) && getVisibility() == View.VISIBLE) {
            if (notifier != null) {
                setVisibility(GONE);
                notifier.onProgressEnd();
            } else {
                setVisibility(GONE);
            }
        }
    }

}
