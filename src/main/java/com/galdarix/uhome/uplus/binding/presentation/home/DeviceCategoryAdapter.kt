/*
 * Shows the category groups as a RecyclerView list, with each group's name. One row, tracked by
 * position, is marked as selected with a visible line and a distinct background. Tapping a row
 * passes its item to the listener, makes that row the selection and rebinds every row. The first
 * row is selected at the start.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroup

import kotlinx.android.synthetic.main.adapter_manual_category_item.view.*

/**
 * 类别列表
 */

class DeviceCategoryAdapter(
    private var items: List<CategoryGroup>, private var activity:Activity,
    val listener: BindHomeContract.AdapterClickListener
) : RecyclerView.Adapter<DeviceCategoryAdapter.ModelHolder>() {
    // Position into items, starting at 0 even when the list is empty.
    private var selectIndex = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.adapter_manual_category_item, parent, false)
        return ModelHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ModelHolder, position: Int) { holder.bind(items[position], position) }

    inner class ModelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The click handler captures pos at bind time, and the full refresh after each click
         * rebinds every row so the captured positions stay current.
         */
        fun bind(item: CategoryGroup, pos:Int) = itemView.run {
            type_name?.text = item.categoryGroupingName
            if (pos == selectIndex){
                select_line?.visibility = View.VISIBLE
                manual_category_parent?.setBackgroundColor(ContextCompat.getColor(activity,R.color.bg_device_info))
            }else{
                select_line?.visibility = View.INVISIBLE
                manual_category_parent?.setBackgroundColor(ContextCompat.getColor(activity,R.color.white))
            }
            manual_category_parent?.setOnClickListener (object: View.OnClickListener {
                override fun onClick(view: View) {
                    // The listener runs before selectIndex changes, so getcurrentSelectIndex
                    // called inside the callback still returns the previous row.
                    listener.onCategoryItemClick(item)
                    selectIndex = pos
                    // A full refresh is needed because the previously selected row must also be
                    // redrawn as unselected.
                    notifyDataSetChanged()
                }})

        }
    }
    fun getcurrentSelectIndex(): Int{
        return selectIndex
    }

}
