/*
 * Validates the Wi-Fi password as it is typed. On every text change, the fragment's etPassword
 * content is checked for a length of 8 to 64 characters. The result toggles the error label
 * between visible and invisible, and the bind button between enabled and disabled, with a matching
 * background.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.Log

class PasswordErrorTextWatcher(
    private val wifiInputErrTv: TextView?,
    private val btnTryBind: Button?,
    private val fragment: NewStepFragment,
    private val ssid: String
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Reads etPassword rather than s. If etPassword is null, the template yields "null"
        // (length 4), so the input counts as too short.
        val password = "${fragment.etPassword?.text}"
        Log.logger().debug("BindingDevice showPasswordErrorDialog {}", password.length)
        // Bounds are inclusive: lengths 8 and 64 pass, while 7 and 65 fail.
        if (password.length < 8 || password.length > 64) {
            wifiInputErrTv?.visibility = View.VISIBLE
            btnTryBind?.setBackgroundResource(R.drawable.connect_failed_btn_bg_diseble)
            btnTryBind?.isEnabled = false
        } else {
            wifiInputErrTv?.visibility = View.INVISIBLE
            btnTryBind?.setBackgroundResource(R.drawable.btn_dialog_wifi_ok_selected)
            btnTryBind?.isEnabled = true
        }
    }

}
