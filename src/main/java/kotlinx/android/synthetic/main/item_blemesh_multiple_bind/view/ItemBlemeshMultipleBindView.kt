// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.item_blemesh_multiple_bind.view.* (the compiler plugin is not available
// to this Maven build): the views of layout item_blemesh_multiple_bind by id, with the types the code uses.
package kotlinx.android.synthetic.main.item_blemesh_multiple_bind.view

import com.galdarix.uhome.uplus.R

val android.view.View.ble_mesh_bind_device_icon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.ble_mesh_bind_device_icon)!!
val android.view.View.ble_mesh_bind_device_mac: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.ble_mesh_bind_device_mac)!!
val android.view.View.ble_mesh_bind_device_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.ble_mesh_bind_device_name)!!
val android.view.View.ble_mesh_bind_retry: android.view.View get() = findViewById<android.view.View>(R.id.ble_mesh_bind_retry)!!
val android.view.View.ble_mesh_bind_status: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.ble_mesh_bind_status)!!
