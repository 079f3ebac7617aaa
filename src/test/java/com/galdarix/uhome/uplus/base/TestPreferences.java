package com.galdarix.uhome.uplus.base;

import android.content.Context;

import java.lang.reflect.Field;

/** Test helper: UpPreference keeps the first application weakly, while each Robolectric test has a new one. */
public final class TestPreferences {
    private TestPreferences() {
    }

    public static UpPreference initialize(Context context) {
        try {
            Field instance = UpPreference.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return UpPreference.initialize(context);
    }
}
