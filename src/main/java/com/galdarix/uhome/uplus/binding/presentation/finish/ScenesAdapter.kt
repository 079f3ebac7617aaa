/*
 * Shows a list of scenes, each with an icon, a name, a description and an enable button. A tap on
 * the row reports the scene through onSceneClickListener, and a tap on the button reports it
 * through onEnableClickListener. Once the scene's isEnable flag is set, the button is relabelled
 * and disabled. Every row uses the same layout and view type.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.model.SceneInfo

class ScenesAdapter(private var context: Context, private var sceneInfoList: MutableList<SceneInfo>,
               private val onSceneClickListener: (scene: SceneInfo) -> Unit,
               private val onEnableClickListener: (scene: SceneInfo) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false)
        return SceneHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sceneHolder = holder as SceneHolder
        val item = sceneInfoList[position]

        // Listeners are attached on every bind, so a recycled holder reports the scene it
        // currently shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)

                onSceneClickListener(item)
            }
        })

        // DiskCacheStrategy.RESOURCE keeps the decoded, transformed image on disk rather than the
        // original download. A failed load shows the default device icon.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(context)
            .load(item.icon)
            .apply(options)
            .error(R.drawable.default_device_icon)
            .into(sceneHolder.sceneIcon)

        sceneHolder.sceneName.text = item.sceneName
        sceneHolder.sceneText.text = item.sceneDesc

        if (item.isEnable) {
            sceneHolder.enableScene.text = context.getText(R.string.binding_finish_scene_enabled)
        } else {
            sceneHolder.enableScene.text = context.getText(R.string.binding_finish_enable_scene)
        }

        // An already enabled scene gets a disabled button, so its enable callback cannot fire from
        // this row until the row is rebound with different data.
        sceneHolder.enableScene.isEnabled = !item.isEnable

        sceneHolder.enableScene.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)

                onEnableClickListener(item)
            }
        })
    }

    override fun getItemCount(): Int {
        return sceneInfoList.size
    }

    /**
     * A single view type, matching onCreateViewHolder, which always inflates item_scene.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class SceneHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sceneIcon: ImageView = itemView.findViewById<ImageView>(R.id.scene_icon)
        val sceneName: TextView = itemView.findViewById<TextView>(R.id.scene_name)
        val sceneText: TextView = itemView.findViewById<TextView>(R.id.scene_text)
        val enableScene: TextView = itemView.findViewById<TextView>(R.id.enable_scene)
    }
}
