// Stand-in for com.growingio.android.sdk.autotrack.inject.FragmentInjector of the GrowingIO autotracker,
// which the served autotracker-core 3.3.4 has only in its page package. The woven
// calls only report an event to the GrowingIO tracker, which is not part of this build
// (tracker-core is not on the class path): the stand-in logs the event and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.util.Log;

public class FragmentInjector {
    private static final String TAG = "GrowingIO";

    public static void androidxFragmentOnResume(androidx.fragment.app.Fragment fragment) {
        Log.v(TAG, "fragmentOnResume " + fragment);
    }

    public static void androidxFragmentSetUserVisibleHint(androidx.fragment.app.Fragment fragment, boolean isVisibleToUser) {
        Log.v(TAG, "fragmentSetUserVisibleHint " + fragment + " " + isVisibleToUser);
    }

    public static void androidxFragmentOnHiddenChanged(androidx.fragment.app.Fragment fragment, boolean hidden) {
        Log.v(TAG, "fragmentOnHiddenChanged " + fragment + " " + hidden);
    }

    public static void androidxFragmentOnDestroyView(androidx.fragment.app.Fragment fragment) {
        Log.v(TAG, "fragmentOnDestroyView " + fragment);
    }

    public static void systemFragmentOnResume(android.app.Fragment fragment) {
        Log.v(TAG, "fragmentOnResume " + fragment);
    }

    public static void systemFragmentSetUserVisibleHint(android.app.Fragment fragment, boolean isVisibleToUser) {
        Log.v(TAG, "fragmentSetUserVisibleHint " + fragment + " " + isVisibleToUser);
    }

    public static void systemFragmentOnHiddenChanged(android.app.Fragment fragment, boolean hidden) {
        Log.v(TAG, "fragmentOnHiddenChanged " + fragment + " " + hidden);
    }

    public static void systemFragmentOnDestroyView(android.app.Fragment fragment) {
        Log.v(TAG, "fragmentOnDestroyView " + fragment);
    }
}
