/*
 * Shows short toasts from any thread by moving onto the Android main thread first. It uses the
 * system Toast when isSeAsia is true and MToast otherwise.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.widget.Toast;

import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadHelper;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class UpResourceToastMaker {


    public static void showToast(final Context context, final String message) {

        // The emitted timestamp is ignored; just plus observeOn only moves the work onto the main
        // thread.
        Observable.just(System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // A null context is skipped silently when the toast is delivered, instead of
                    // failing.
                    if (context != null) {
                        showToastInternal(context, message);
                    }
                });
    }

    public static void showToast(final Context context, final int resId) {
        Observable.just(System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (context != null) {
                        showToastInternal(context, resId);
                    }
                });
    }

    private static void showToastInternal(Context context, String message) {
        // Both overloads use this same branch, so a message and a resource id choose the same
        // widget.
        if (UpResourceDownloadHelper.isSeAsia()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new MToast(context, message);
        }
    }

    private static void showToastInternal(Context context, int resId) {
        if (UpResourceDownloadHelper.isSeAsia()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } else {
            new MToast(context, resId);
        }
    }
}
