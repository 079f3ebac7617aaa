// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.activity_connect_hot_point.* (the compiler plugin is not available
// to this Maven build): the views of layout activity_connect_hot_point by id, with the types the code uses.
package kotlinx.android.synthetic.main.activity_connect_hot_point

import com.galdarix.uhome.uplus.R

val android.app.Activity.et_name: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_name)!!
val android.app.Activity.et_password: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_password)!!
val android.app.Activity.goto_setting: android.view.View get() = findViewById<android.view.View>(R.id.goto_setting)!!
val android.app.Activity.nav_icon_back: android.view.View get() = findViewById<android.view.View>(R.id.nav_icon_back)!!
val android.app.Activity.status_padding_view: android.view.View get() = findViewById<android.view.View>(R.id.status_padding_view)!!
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_title)!!
val android.app.Activity.next: android.view.View get() = findViewById<android.view.View>(R.id.next)!!
