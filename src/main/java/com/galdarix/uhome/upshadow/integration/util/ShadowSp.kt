/*
 * Static helpers over Android SharedPreferences. Each call opens the named preferences file in
 * private mode. Reads return a typed value, or the default when the key is missing. Writes go
 * through an editor with apply, which updates the in-memory values at once and writes to disk in
 * the background with no result reported.
 */
package com.galdarix.uhome.upshadow.integration.util

import android.content.Context

class ShadowSp {
    companion object {
        const val SP = "ShadowSp"

        /* ========================== Bool ========================== */
        @JvmOverloads
        fun getBoolean(filename : String, context: Context, key: String, defaultVal: Boolean = false): Boolean {
            // Android throws ClassCastException if the key holds a value of another type. The
            // default applies only to a missing key.
            return context.getSharedPreferences(filename, Context.MODE_PRIVATE)
                .getBoolean(key, defaultVal)
        }

        fun putBoolean(filename : String, context: Context, key: String, value: Boolean) {
            val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
            sp.putBoolean(key, value)
            sp.apply()
        }

        /* ========================== Int ========================== */
        @JvmOverloads
        fun getInt(filename : String, context: Context, key: String, defaultVal: Int = 0): Int {
            // Gives 0 for a missing key unless another default is passed.
            return context.getSharedPreferences(filename, Context.MODE_PRIVATE)
                .getInt(key, defaultVal)
        }

        fun putInt(filename : String, context: Context, key: String, value: Int) {
            val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
            sp.putInt(key, value)
            sp.apply()
        }

        /* ========================== String ========================== */
        @JvmOverloads
        fun getString(filename : String, context: Context, key: String, defaultVal: String = ""): String {
            // With a non-null default, null comes back only if null was stored. putString cannot
            // store null because its value parameter is non-null, and the !! depends on that.
            return context.getSharedPreferences(filename, Context.MODE_PRIVATE)
                .getString(key, defaultVal)!!
        }

        fun putString(filename : String, context: Context, key: String, value: String) {
            val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
            sp.putString(key, value)
            sp.apply()
        }

        /* ========================== 移除数据 ========================== */
        fun remove(filename : String, context: Context, key: String) {
            val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
            // Removing a key that is absent leaves the file as it was.
            sp.remove(key).apply()
        }

        fun contains(filename : String, context: Context, key: String): Boolean {
            // This tests presence only, so a stored false also counts as present.
            return context.getSharedPreferences(filename, Context.MODE_PRIVATE).contains(key)
        }

        fun clear(filename : String, context: Context) {
            val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
            // Empties the whole named file, not a single key.
            sp.clear().apply()
        }
    }
}
