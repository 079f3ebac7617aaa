/*
 * Shows one row per BleBatchBindInfo: the icon is loaded with Glide, followed by the type name,
 * the device id and a status icon. The BINDING status loops an animation on the status icon. The
 * FAILED status shows a retry button only while needRetry is set, and a retry tap hands the row's
 * item to onRetryClickListener. Rows read items and needRetry when they are bound, so changes
 * appear only after the caller refreshes the adapter.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R

import kotlinx.android.synthetic.main.item_blemesh_multiple_bind.view.*

class BleMeshMultipleBindAdapter(private val items: List<BleBatchBindInfo>, val context: Context,
                                 val onRetryClickListener: (BleBatchBindInfo) -> Unit)
    : RecyclerView.Adapter<BleMeshMultipleBindAdapter.ModelHolder>() {

    /*is need show retry btn*/
    private var needRetry = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        return ModelHolder(LayoutInflater.from(context).inflate(R.layout.item_blemesh_multiple_bind, parent, false))
    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Nothing is notified here. Rows already on screen keep their retry visibility until they are
    // bound again.
    fun setRetryStatus(needRetry: Boolean) {
        this.needRetry = needRetry
    }

    // The old animation is cleared first, so a recycled status view never runs two. The new one
    // repeats until stopAnimation is called.
    private fun startAnimation(view: View?) {
        stopAnimation(view)
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.ble_mesh_binding_anim)
        hyperspaceJumpAnimation.repeatCount = Animation.INFINITE
        view?.startAnimation(hyperspaceJumpAnimation)
    }

    private fun stopAnimation(view: View?) {
        view?.clearAnimation()
    }

    inner class ModelHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: BleBatchBindInfo) {
            with(itemView) {
                // Glide is given the application context rather than the view's own context.
                this.context.applicationContext?.let {
                    Glide.with(it)
                            .load(item.discoverInfo.appTypeIcon)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(this.ble_mesh_bind_device_icon)
                }

                this.ble_mesh_bind_device_name.text = item.discoverInfo.appTypeName
                this.ble_mesh_bind_device_mac.text = item.discoverInfo.devId

                // Each known status sets the retry visibility, the icon and the animation state,
                // so a recycled row does not keep state from an earlier item. Any other status
                // leaves the row as it was.
                when (item.status) {
                    BleBatchBindInfo.BindStatus.WAITING -> {
                        this.ble_mesh_bind_retry.visibility = View.GONE
                        this.ble_mesh_bind_status.setImageResource(R.drawable.icon_status_waiting)
                        stopAnimation(this.ble_mesh_bind_status)
                    }
                    BleBatchBindInfo.BindStatus.BINDING -> {
                        this.ble_mesh_bind_retry.visibility = View.GONE
                        this.ble_mesh_bind_status.setImageResource(R.drawable.icon_status_binding)
                        startAnimation(this.ble_mesh_bind_status)
                    }
                    BleBatchBindInfo.BindStatus.SUCCESS -> {
                        this.ble_mesh_bind_retry.visibility = View.GONE
                        this.ble_mesh_bind_status.setImageResource(R.drawable.icon_status_complete)
                        stopAnimation(this.ble_mesh_bind_status)
                    }
                    BleBatchBindInfo.BindStatus.FAILED -> {
                        this.ble_mesh_bind_status.setImageResource(R.drawable.icon_status_error)
                        stopAnimation(this.ble_mesh_bind_status)
                        // For example, a FAILED row shows retry only if setRetryStatus(true) was
                        // called before this bind.
                        if (needRetry) {
                            this.ble_mesh_bind_retry.visibility = View.VISIBLE
                        } else {
                            this.ble_mesh_bind_retry.visibility = View.GONE
                        }
                    }
                    else -> {
                    }
                }

                // The listener is set again on every bind, so a recycled row reports its current
                // item and not an earlier one.
                this.ble_mesh_bind_retry.setOnClickListener {
                    onRetryClickListener.invoke(item)
                }
            }
        }
    }
}
