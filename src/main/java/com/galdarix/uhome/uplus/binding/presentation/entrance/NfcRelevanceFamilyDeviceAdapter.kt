/*
 * Shows one row per family, each holding a nested device list driven by NfcRelevanceDeviceAdapter,
 * and keeps device selection inside a single family. When an inner adapter reports a chosen id,
 * the row stores it in deviceId and clears isSelect in every other family. It then pushes the
 * cleared lists to those rows' inner adapters and invokes callback. viewHolderMap, filled in
 * onBindViewHolder, lets refreshOtherDeviceList find the rows, and each row's itemView.tag carries
 * its inner adapter.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.R

class NfcRelevanceFamilyDeviceAdapter internal constructor(
    private val items: List<NfcRelevanceDeviceInfo.FamilyDeviceInfo>,
    val context: Context,
    private val callback: () -> Unit
) : RecyclerView.Adapter<NfcRelevanceFamilyDeviceAdapter.NfcRelevanceFamilyDeviceHolder>() {

    /**
     * Holds the id last reported by any family's inner adapter and stays null until a selection
     * arrives.
     */
    var deviceId: String? = null
        private set
    /**
     * Keyed by adapter position and holds the last holder bound there. A holder is kept under one
     * position only.
     */
    private val viewHolderMap = HashMap<Int, NfcRelevanceFamilyDeviceHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NfcRelevanceFamilyDeviceHolder {
        return NfcRelevanceFamilyDeviceHolder(
            LayoutInflater.from(context).inflate(R.layout.item_nfc_relevance_family_device, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NfcRelevanceFamilyDeviceHolder, position: Int) {
        // Removing the holder from its earlier position first keeps the one-position rule when a
        // recycled holder is rebound elsewhere. Until then a holder stays recorded at its last
        // position.
        viewHolderMap.values.remove(holder)
        viewHolderMap[position] = holder
        holder.bind(items[position], position)
    }

    internal fun refreshOtherDeviceList(position: Int) {
        // Example: with three families and a selection in position 1, the devices of positions 0
        // and 2 are unselected in the data. Only the rows among them that have a recorded holder
        // are refreshed on screen.
        for (i in 0 until items.size) {
            if (i != position) {
                var deviceInfos = items[i].deviceInfos
                if (null == deviceInfos) {
                    continue
                }
                var iterator = deviceInfos!!.iterator()
                while (iterator.hasNext()) {
                    var deviceInfo = iterator.next()
                    deviceInfo.isSelect = false
                }
                var viewHolder = getViewHolder(i)
                if (null != viewHolder) {
                    // The tag is non-null here because bind stores the inner adapter whenever the
                    // family's device list is non-null, and null lists were skipped above.
                    val innerAdapter = viewHolder!!.itemView.tag as NfcRelevanceDeviceAdapter
                    innerAdapter.setRelevanceDeviceInfo(deviceInfos)
                }
            }
        }
    }

    private fun getViewHolder(position: Int): NfcRelevanceFamilyDeviceHolder? {
        // Returns null unless a holder is currently recorded for the position.
        return viewHolderMap[position]
    }

    inner class NfcRelevanceFamilyDeviceHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Each holder needs its own layout manager, since a RecyclerView layout manager can be
         * attached to only one RecyclerView at a time.
         */
        private val relevanceFamilyLayoutManager = LinearLayoutManager(context)

        init {
            relevanceFamilyLayoutManager.orientation = LinearLayoutManager.VERTICAL
        }

        fun bind(item: NfcRelevanceDeviceInfo.FamilyDeviceInfo, position: Int) {
            (itemView.findViewById<View>(R.id.tv_family_name) as TextView).text =
                item.familyName
            if (null == item.deviceInfos) {
                // Clearing the tag and the adapter keeps a recycled row from showing another
                // family's devices or handing its adapter to refreshOtherDeviceList.
                itemView.tag = null
                (itemView.findViewById<View>(R.id.rl_device) as RecyclerView).adapter = null
                return
            }
            NfcRelevanceDeviceAdapter(
                item.deviceInfos!!,
                context
            ) {
                // deviceId is set and the other families are cleared before callback runs, so the
                // callback sees the new id and a selection held in one family.
                deviceId=it
                refreshOtherDeviceList(position)
                callback()
            }.run deviceAdapter@{
                itemView.tag = this
                (itemView.findViewById<View>(R.id.rl_device) as RecyclerView).run {
                    adapter = this@deviceAdapter
                    layoutManager = relevanceFamilyLayoutManager
                }
            }
        }
    }
}
