// Stands in for the Kotlin Android Extensions synthetic import kotlinx.android.synthetic.main.activity_qr_oauth_dialog.* (the compiler plugin is not available
// to this Maven build): the views of layout activity_qr_oauth_dialog by id, with the types the code uses.
package kotlinx.android.synthetic.main.activity_qr_oauth_dialog

import com.galdarix.uhome.uplus.R

/**
 * Each property looks its view up again on every read, with no caching. The !! throws
 * NullPointerException when the activity's current layout has no view with this id, for example
 * before setContentView.
 */
val android.app.Activity.above_progress_text: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.above_progress_text)!!
val android.app.Activity.btn_action: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_action)!!
val android.app.Activity.customer_service: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.customer_service)!!
val android.app.Activity.progress_bar: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.progress_bar)!!
val android.app.Activity.progress_second: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.progress_second)!!
val android.app.Activity.qr_oauth_result: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.qr_oauth_result)!!
/**
 * If the layout holds a view of another class under this id, reading this property fails with
 * ClassCastException.
 */
val android.app.Activity.qr_oauth_svga: com.galdarix.uhome.uplus.svgaplayer.SVGAImageView get() = findViewById<com.galdarix.uhome.uplus.svgaplayer.SVGAImageView>(R.id.qr_oauth_svga)!!
val android.app.Activity.sub_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.sub_title)!!
val android.app.Activity.title_text: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.title_text)!!
val android.app.Activity.close: android.view.View get() = findViewById<android.view.View>(R.id.close)!!
/**
 * Unlike the other lookups in this file, this one has no !!, so it yields null when the layout
 * lacks the view. Callers must handle a missing image.
 */
val android.app.Activity.img: android.widget.ImageView? get() = findViewById<android.widget.ImageView>(R.id.img)
