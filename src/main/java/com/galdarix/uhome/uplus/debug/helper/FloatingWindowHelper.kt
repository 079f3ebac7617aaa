/*
 * Shows a small draggable debug button over other apps and handles the overlay permission it
 * needs. The companion checks that permission through a reflective app-ops call, sends the user to
 * a permission screen on request, and builds the shared layout params and the single button once
 * per process. FloatingWindowView moves the button by changing those same params, and on a tap it
 * calls onClick here, which opens the debug page.
 */
package com.galdarix.uhome.uplus.debug.helper

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.galdarix.uhome.uplus.debug.R
import com.galdarix.uhome.vdn.VirtualDomain

class FloatingWindowHelper : FloatingWindowView.OnClickListener {

    companion object {
        @JvmStatic
        fun isFloatWindowOpAllowed(context: Context): Boolean {
            // From API 19 the answer comes from app ops; below that it is true only when the
            // tested bit of the application flags is set.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                checkOp(context, 24) // OP_SYSTEM_ALERT_WINDOW = 24;
            } else {
                (context.applicationInfo.flags and (1 shl 27)) == 1 shl 27
            }
        }

        /**
         * Calls the hidden AppOpsManager.checkOp(int, int, String) by reflection with the caller's
         * uid and this package, and returns true only when the mode equals MODE_ALLOWED. A
         * reflection failure or an API level below 19 also gives false, so false can mean either
         * denied or unknown.
         */
        private fun checkOp(context: Context, op: Int): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    val clazz = Class.forName(manager.javaClass.name)
                    @SuppressLint("DiscouragedPrivateApi")
                    val method = clazz.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    )
                    val property =
                        method.invoke(
                            manager,
                            op,
                            Binder.getCallingUid(),
                            context.packageName
                        ) as Int
                    FloatingWindowHelperLancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("399", " property: $property")
                    return AppOpsManager.MODE_ALLOWED == property
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                FloatingWindowHelperLancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("399", "Below API 19 cannot invoke!")
            }
            return false
        }

        /**
         * For the two manufacturers named here it asks through a dialog first. On other devices
         * from API 23 it opens the overlay settings only while canDrawOverlays is false, and below
         * API 23 it does nothing.
         */
        fun requestPermission(context: Context) {
            if (Build.MANUFACTURER == "Xiaomi") {
                showPermissionDialog(context)
            } else if (Build.MANUFACTURER == "Meizu") {
                showPermissionDialog(context)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(context)) {
                        context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                    }
                }
            }
        }

        /**
         * Only the positive button goes on to openSetting; the DialogInjector calls report the
         * click and the show to the autotrack SDK.
         */
        private fun showPermissionDialog(context: Context) {
            val alertDialog = AlertDialog.Builder(context)
                .setTitle("悬浮窗权限管理")
                .setMessage("是否去开启悬浮窗权限？")
                .setPositiveButton("是") { dialog, which ->
                    DialogInjector.dialogOnClick(null, dialog, which)
                    openSetting(context)
                }
                .setNegativeButton("否", null).create()
            alertDialog.show()
            DialogInjector.alertDialogShow(alertDialog)
        }

        /**
         * If the vendor permission editor can't be started, the exception falls through to this
         * app's details page in system settings.
         */
        private fun openSetting(context: Context) {
            try {
                val settingIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                settingIntent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                settingIntent.putExtra("extra_pkgname", context.packageName)
                context.startActivity(settingIntent)
            } catch (e: Exception) {
                val uri = Uri.fromParts("package", context.packageName, null)
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                context.startActivity(intent)
            }

        }

        /**
         * The overlay type is TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below. The flags
         * pass touches outside the 180 by 60 px button to windows behind it and keep the button
         * from taking key focus, and the button starts at the top-left corner.
         */
        @JvmStatic
        fun createFloatView(context: Context) {
            // Runs only once per process once a view is added: later calls see windowManager
            // already set and add no second view.
            if (null == windowManager) {
                windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wmParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
                wmParams.format = PixelFormat.RGBA_8888
                wmParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                wmParams.gravity = Gravity.START or Gravity.TOP
                wmParams.x = 0
                wmParams.y = 0
                wmParams.width = 180
                wmParams.height = 60
                // The view keeps this same wmParams object, so its drags rewrite the params stored
                // here.
                val floatingWindowView =
                    FloatingWindowView(context)
                floatingWindowView.setText(R.string.gray_level)
                floatingWindowView.setTextColor(context.resources.getColor(R.color.white))
                floatingWindowView.setBackgroundColor(context.resources.getColor(R.color.light_red))
                try {
                    windowManager!!.addView(floatingWindowView, wmParams)
                } catch (e: Exception) {
                    // Clearing windowManager lets a later call try again instead of being skipped
                    // by the null check; the exception still reaches the caller.
                    windowManager = null
                    throw e
                }
            }
        }

        /**
         * Non-null once createFloatView has added the button; reset only when addView fails.
         */
        var windowManager: WindowManager? = null
        var wmParams = WindowManager.LayoutParams()
    }

    override fun onClick(context: Context?) {
        VirtualDomain.getInstance().goToPage("http://uplus.galdarix.com/uplusapp/main/debug.html")
    }
}
