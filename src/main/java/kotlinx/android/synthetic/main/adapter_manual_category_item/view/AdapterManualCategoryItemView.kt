// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.adapter_manual_category_item.view.* (the compiler plugin is not available
// to this Maven build): the views of layout adapter_manual_category_item by id, with the types the code uses.
package kotlinx.android.synthetic.main.adapter_manual_category_item.view

import com.galdarix.uhome.uplus.R

val android.view.View.manual_category_parent: android.view.View get() = findViewById<android.view.View>(R.id.manual_category_parent)!!
val android.view.View.select_line: android.view.View get() = findViewById<android.view.View>(R.id.select_line)!!
val android.view.View.type_name: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.type_name)!!
