// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.activity_device_info.* (the compiler plugin is not available
// to this Maven build): the views of layout activity_device_info by id, with the types the code uses.
package kotlinx.android.synthetic.main.activity_device_info

import com.galdarix.uhome.uplus.R

val android.app.Activity.common_back_icon: android.view.View get() = findViewById<android.view.View>(R.id.common_back_icon)!!
val android.app.Activity.device_model: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.device_model)!!
val android.app.Activity.device_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.device_name)!!
val android.app.Activity.layout_delete_device: android.view.View get() = findViewById<android.view.View>(R.id.layout_delete_device)!!
val android.app.Activity.layout_device_name: android.view.View get() = findViewById<android.view.View>(R.id.layout_device_name)!!
val android.app.Activity.layout_find_device: android.view.View get() = findViewById<android.view.View>(R.id.layout_find_device)!!
val android.app.Activity.modify_loading: android.view.View get() = findViewById<android.view.View>(R.id.modify_loading)!!
val android.app.Activity.modify_model: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.modify_model)!!
val android.app.Activity.rl_device_model: android.view.View get() = findViewById<android.view.View>(R.id.rl_device_model)!!
val android.app.Activity.rv_device_room: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_device_room)!!
val android.app.Activity.save: android.view.View get() = findViewById<android.view.View>(R.id.save)!!
