/*
 * Lists the steps of a device bind in a RecyclerView, one row per BindStepInfo. Each row is styled
 * from the item's status: executing rows get a highlighted title, an animated loading image and
 * optional tips. Successful rows get a check mark, and all other rows a waiting badge.
 * initRateModelList loads the steps and marks the first one as executing. Whether an executing
 * step shows its tips is decided from the binding info in DeviceBindDataCache.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType

class NewBindStepAdapter(val context: Context) : RecyclerView.Adapter<NewBindStepAdapter.ModelHolder>() {

    /**
     * The adapter's own list, separate from the list passed to initRateModelList, but holding the
     * same item objects.
     */
    private var bindStepInfoList: MutableList<BindStepInfo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        val testView = LayoutInflater.from(context).inflate(R.layout.binding_step_item, parent,
            false)
        return ModelHolder(testView)
    }

    override fun onBindViewHolder(holder: ModelHolder, position: Int) {
        holder.bind(position, bindStepInfoList[position])
    }

    inner class ModelHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(position: Int, item: BindStepInfo) {
            itemView.findViewById<TextView>(R.id.rate_content).text = item.text
            itemView.findViewById<TextView>(R.id.rate_content_tips).text = item.tips
            // The badge shows the 1-based position, so the row at position 0 shows "1".
            itemView.findViewById<TextView>(R.id.rate_start_iv).text = (position + 1).toString()
            // Holders are recycled, so each branch sets the views it uses again instead of relying
            // on earlier state.
            when (item.status) {
                // 进行中
                BindStepInfo.Status.EXECUTING -> {
                    itemView.findViewById<TextView>(R.id.rate_content).setTextColor(ContextCompat.getColor(itemView.context, R.color.light_blue))
                    itemView.findViewById<TextView>(R.id.rate_content)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    // Uses the item's stepId, not its row position, for the tip decision.
                    if (isShowTipView(item.stepId)) {
                        itemView.findViewById<TextView>(R.id.rate_content_tips).visibility = View.VISIBLE
                    }else {
                        itemView.findViewById<TextView>(R.id.rate_content_tips).visibility = View.GONE
                    }

                    itemView.findViewById<ImageView>(R.id.rate_status).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.rate_start_iv).setBackgroundResource(R.drawable.bg_config_step_loading)
                    startAnimation(itemView)
                }
                // 成功
                BindStepInfo.Status.SUNCCESS -> {
                    itemView.findViewById<TextView>(R.id.rate_start_iv).clearAnimation()
                    itemView.findViewById<TextView>(R.id.rate_start_iv).setBackgroundResource(R.drawable.bg_config_step_success)
                    itemView.findViewById<ImageView>(R.id.rate_status).setImageResource(R.drawable.bind_config_step_success_gray)
                    itemView.findViewById<ImageView>(R.id.rate_status).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_rate_loading).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.rate_content_tips).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.rate_content).setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_black))
                    itemView.findViewById<TextView>(R.id.rate_content).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

                }
                // 未开始
                else -> {
                    itemView.findViewById<TextView>(R.id.rate_start_iv).clearAnimation()
                    itemView.findViewById<TextView>(R.id.rate_start_iv).setBackgroundResource(R.drawable.bg_config_step_waiting)
                    itemView.findViewById<ImageView>(R.id.rate_status).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.rate_content_tips).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_rate_loading).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.rate_content).setTextColor(ContextCompat.getColor(itemView.context, R.color.light_black))
                    itemView.findViewById<TextView>(R.id.rate_content).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                }
            }
        }
    }

    private fun startAnimation(itemView: View) {
        itemView.findViewById<TextView>(R.id.rate_start_iv).clearAnimation();
        val animation =  AnimationUtils.loadAnimation(context, R.anim.device_binding_anim)
        // Repeats from the start without end, until the loading image is hidden or its animation
        // is replaced.
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        itemView.findViewById<ImageView>(R.id.iv_rate_loading).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_rate_loading).startAnimation(animation)
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh for the RecyclerView to
     * redraw.
     */
    fun initRateModelList(rateList: List<BindStepInfo>) {
        bindStepInfoList.clear()
        bindStepInfoList.addAll(rateList)
        if (bindStepInfoList.size > 0) {
            // Sets the status on the caller's own first item object. An empty input leaves the
            // list empty with nothing executing.
            bindStepInfoList[0].status = BindStepInfo.Status.EXECUTING
        }
    }

    /**
     * Returns false only when the bind is not a QC bind and step 1 runs for a DISCOVERED entrance.
     * For example, stepId 1 with DISCOVERED gives false, and stepId 2 gives true.
     */
    private fun isShowTipView(stepId: Int): Boolean {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val bindInfo = deviceBindDataCache.getBindingInfo()
        if (bindInfo.isQCBindProgress) {
            return true
        }
        if (stepId == 1 && bindInfo.entranceType == EntranceType.DISCOVERED) {
            return false
        }
        return true
    }

    override fun getItemCount(): Int {
        return bindStepInfoList.size
    }

}
