// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.dialog_device_edit_name.view.* (the compiler plugin is not available
// to this Maven build): the views of layout dialog_device_edit_name by id, with the types the code uses.
package kotlinx.android.synthetic.main.dialog_device_edit_name.view

import com.galdarix.uhome.uplus.R

val android.view.View.btn_edit_cancel: android.view.View get() = findViewById<android.view.View>(R.id.btn_edit_cancel)!!
val android.view.View.btn_edit_ok: android.view.View get() = findViewById<android.view.View>(R.id.btn_edit_ok)!!
val android.view.View.et_device_value: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_device_value)!!
val android.view.View.icon_clear: android.view.View get() = findViewById<android.view.View>(R.id.icon_clear)!!
val android.view.View.tv_device_edit_error: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_device_edit_error)!!
