/*
 * Lists main devices grouped by family, with a family header wherever the family changes and a
 * current-family marker. ViewHolder.bind does all of the work for each row. It compares each
 * item's familyId with the previous item and with the logged-in user's current family, read fresh
 * from UpUserDomainInjection on every bind. Online state drives the text colours, the child-device
 * count, the offline label and whether the row responds to taps. Only online rows reach
 * listener.onItemClick.
 */
package com.galdarix.uhome.uplus.binding.presentation.gateway

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.Floor
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection

/**
 * infos is indexed directly, so it should already be ordered so that devices of one family are
 * adjacent. Otherwise the same family header repeats.
 */
class GatewayDeviceAdapter(
    val infos: List<MainDeviceRealInfo>,
    val context: Context,
    val listener: GatewayListContract.OnGateWayItemClickListener
) : RecyclerView.Adapter<GatewayDeviceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adatper_gateway_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = infos.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Returns the result of setOnClickListener, which is Unit, or null when the device_item
         * view is not found.
         */
        fun bind(position: Int): Unit? {
            val mainDeviceInfo = infos[position]
            if (position == 0) {
                itemView.findViewById<ConstraintLayout>(R.id.family_name_container).visibility = View.VISIBLE
            } else {
                // A header shows only on the first row of each run of equal familyId values. For
                // example, families A, A, B show headers at rows 0 and 2.
                if (infos[position - 1].familyId == mainDeviceInfo.familyId) {
                    itemView.findViewById<ConstraintLayout>(R.id.family_name_container).visibility = View.GONE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.family_name_container).visibility = View.VISIBLE
                }
            }
            itemView.findViewById<TextView>(R.id.family_name).text = mainDeviceInfo.familyName
            // A null user or null current family gives null here. That matches an item only if the
            // item's familyId is also null.
            val curFamilyId: String? = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()?.familyId()
            if (curFamilyId == mainDeviceInfo.familyId) {
                itemView.findViewById<TextView>(R.id.current_family).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.current_family_empty).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.current_family).visibility = View.GONE
                // Only row 0 can show the placeholder block. It falls back to the current_family
                // string when the current family's name is unavailable.
                if (position == 0) {
                    itemView.findViewById<ConstraintLayout>(R.id.current_family_empty).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.current_family_name).text = UpUserDomainInjection.provideUserDomain().getUser()?.getCurrentFamily()?.getInfo()?.getFamilyName()
                            ?: itemView.context.getString(R.string.current_family)
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.current_family_empty).visibility = View.GONE
                }
            }
            // For example, a room "Kitchen" and device "Hub" on a single-floor home give "Kitchen
            // | Hub". With several floors, the result of Floor.getValueByIndex is put in front of
            // the room, and a null devFloorOrderId is passed as "".
            val deviceName = if (mainDeviceInfo.floorSize > 1) {
                "${Floor.getValueByIndex(mainDeviceInfo.devFloorOrderId ?: "")}${mainDeviceInfo.room}" +
                        " | ${mainDeviceInfo.deviceName}"
            } else {
                "${mainDeviceInfo.room} | ${mainDeviceInfo.deviceName}"
            }
            itemView.findViewById<TextView>(R.id.device_name)?.text = deviceName
            itemView.findViewById<TextView>(R.id.device_name)?.setTextColor(
                if (mainDeviceInfo.isOnline) ContextCompat.getColor(itemView.context, R.color.color_multiplesuccess_text_black) else ContextCompat.getColor(itemView.context, R.color.dark_gray)
            )
            val deviceNumber: TextView = itemView.findViewById<TextView>(R.id.tv_device_number)
            // Offline devices show "--" instead of the child count, because the count is only
            // shown for online devices.
            deviceNumber.text = String.format(itemView.context.getString(R.string.gateway_child_device_number), if (mainDeviceInfo.isOnline) "${mainDeviceInfo.childDeviceNum}个" else "--")
            // INVISIBLE keeps the label's space, so online and offline rows keep the same layout.
            itemView.findViewById<TextView>(R.id.device_offline)?.visibility = if (mainDeviceInfo.isOnline) View.INVISIBLE else View.VISIBLE
            // A disabled view does not perform clicks, so this stops offline rows from reaching
            // the click listener set below.
            itemView.findViewById<ConstraintLayout>(R.id.device_item)?.isEnabled = mainDeviceInfo.isOnline

            // RESOURCE caches the decoded and transformed image on disk, not the original
            // download.
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            // Using the application context ties the Glide request to the application rather than
            // to the hosting screen.
            itemView.context.applicationContext?.run {
                itemView.findViewById<ImageView>(R.id.device_icon)?.let {
                    Glide.with(this).load(mainDeviceInfo.getImage1()).apply(options).into(it)
                }
            }

            return itemView.findViewById<ConstraintLayout>(R.id.device_item)?.setOnClickListener {
                listener.onItemClick(mainDeviceInfo)
            }
        }
    }
}
