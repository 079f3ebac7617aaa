package com.galdarix.uhome.upconfig.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResUtil {

    /** The resource types looked up by name. */
    public enum ResType {
        Drawable("drawable"),
        Raw("raw");

        private final String typeName;

        ResType(String typeName) {
            this.typeName = typeName;
        }
    }

    /** The id of the named resource of the app; 0 when there is none. */
    public static int getResId(Context context, String name, ResType type) {
        return context.getResources().getIdentifier(name, type.typeName, context.getPackageName());
    }
}
