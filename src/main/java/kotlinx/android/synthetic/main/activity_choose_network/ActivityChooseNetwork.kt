// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.activity_choose_network.* (the compiler plugin is not available
// to this Maven build): the views of layout activity_choose_network by id, with the types the code uses.
package kotlinx.android.synthetic.main.activity_choose_network

import com.galdarix.uhome.uplus.R

val android.app.Activity.nav_icon_back: android.view.View get() = findViewById<android.view.View>(R.id.nav_icon_back)!!
val android.app.Activity.status_padding_view: android.view.View get() = findViewById<android.view.View>(R.id.status_padding_view)!!
val android.app.Activity.text_4g_or_nb: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.text_4g_or_nb)!!
val android.app.Activity.type_4g_or_nb: android.view.View get() = findViewById<android.view.View>(R.id.type_4g_or_nb)!!
val android.app.Activity.type_wifi: android.view.View get() = findViewById<android.view.View>(R.id.type_wifi)!!
