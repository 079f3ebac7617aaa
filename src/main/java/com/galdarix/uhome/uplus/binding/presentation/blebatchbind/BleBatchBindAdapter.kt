/*
 * Renders each BleBatchBindInfo as a device card and animates the card when its bind outcome
 * arrives. onBindViewHolder picks the card state from the item's status. A SUCCESS card, or a
 * FAILED card in the first two positions, first plays a Lottie result animation. It then shrinks
 * while a cover darkens it, is hidden, and reports its side to flyListener. The item's flewAway
 * flag, which the adapter sets, limits this sequence to once per item, and later binds just hide
 * the card. The needRetry flag from setRetryStatus decides whether failed cards show a retry
 * button wired to onRetryClickListener.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener

/**
 * Items are read by position straight from the caller's list, so any change to that list needs a
 * matching notify call. flyListener gets true for even positions and false for odd ones.
 */
class BleBatchBindAdapter(
        private val items: List<BleBatchBindInfo>,
        val context: Context,
        val onRetryClickListener: (BleBatchBindInfo) -> Unit,
        // left, right
        val flyListener: (Boolean) -> Unit
) : RecyclerView.Adapter<BleBatchBindAdapter.ViewHolder>() {
    /**
     * Only read while binding FAILED items, so a change shows up only after those rows are
     * rebound.
     */
    private var needRetry: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ble_batch_bind,
                parent, false)
        Log.logger().debug("BindingDevice BleBatchBindAdapter onCreateViewHolder")
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rebuilt on every bind; the default bound-device icon is shown both while the image loads
        // and when loading fails.
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.icon_already_bind_default)
                .error(R.drawable.icon_already_bind_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        val item = items[position]
        Log.logger().debug("BindingDevice BleBatchBindAdapter onBindViewHolder position = ${position}, item = $item")
        val discoverInfo = item.discoverInfo
        holder.ivIcon?.let { imageView ->
            Glide.with(context)
                    .load(discoverInfo.appTypeIcon)
                    .apply(requestOptions)
                    .into(imageView)
        }
        // The id is appended directly after the type name, with no separator.
        holder.tvName?.setText(discoverInfo.appTypeName + discoverInfo.id)
        when (item.status) {
            BleBatchBindInfo.BindStatus.SUCCESS -> {
                holder.successLottie?.visibility = View.GONE
                holder.failLottie?.visibility = View.GONE
                holder.cover?.visibility = View.GONE
                holder.retry?.visibility = View.GONE
                // Even positions go left: position 0 gives true, position 3 gives false.
                val left = position % 2 == 0
                // flewAway is set right after the animation starts, so any later bind of this item
                // hides the card instead of replaying it. INVISIBLE keeps the card's space in the
                // layout.
                if (!item.flewAway) {
                    startAnimation(holder, true, left)
                    item.flewAway = true
                } else {
                    holder.itemView.visibility = View.INVISIBLE
                }
            }

            BleBatchBindInfo.BindStatus.BINDING, BleBatchBindInfo.BindStatus.WAITING -> {
                holder.successLottie?.visibility = View.GONE
                holder.failLottie?.visibility = View.GONE
                holder.cover?.visibility = View.GONE
                holder.retry?.visibility = View.GONE
                // Resets a recycled holder that may still be hidden or mid-animation from an
                // earlier SUCCESS or FAILED item.
                stopAnimation(holder)
            }

            BleBatchBindInfo.BindStatus.FAILED -> {
                holder.successLottie?.visibility = View.GONE
                holder.failLottie?.visibility = View.GONE
                holder.cover?.visibility = View.GONE
                // Only failed items at positions 0 and 1 animate. A failed item at position 2 or
                // later is hidden without setting flewAway, so it can still animate if it is later
                // bound at position 0 or 1.
                if (!item.flewAway && position < 2) {
                    val left = position % 2 == 0
                    startAnimation(holder, false, left)
                    item.flewAway = true
                } else {
                    holder.itemView.visibility = View.INVISIBLE
                }

                // stopAnimation here undoes the branch above: the card becomes visible again, any
                // result animation just started is cleared, and the retry button is shown.
                if (needRetry) {
                    stopAnimation(holder)
                    holder.retry?.visibility = View.VISIBLE
                } else {
                    holder.retry?.visibility = View.GONE
                }
            }
        }

        // The listener is replaced on every bind, so a click reports the item currently shown in
        // this holder, not one it held before recycling.
        holder.retry?.setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                onRetryClickListener.invoke(item)
            }

        })
    }

    override fun getItemCount() = items.size

    fun setRetryStatus(needRetry: Boolean) {
        this.needRetry = needRetry
    }

    /**
     * stopAnimation first clears leftovers from an earlier use of the holder. Listeners are
     * removed before adding, so only this call's listener runs when the Lottie animation ends.
     */
    private fun startAnimation(holder: ViewHolder, success: Boolean, left: Boolean) {
        Log.logger().debug("BindingDevice BleBatchBindAdapter startAnimation success=$success left=$left")
        stopAnimation(holder)
        if (success) {
            holder.successLottie?.removeAllAnimatorListeners()
            holder.successLottie?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    startScaleAnimation(holder, left)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            holder.successLottie?.playAnimation()
            holder.successLottie?.visibility = View.VISIBLE
        } else {
            holder.failLottie?.removeAllAnimatorListeners()
            holder.failLottie?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    startScaleAnimation(holder, left)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            holder.failLottie?.playAnimation()
            holder.failLottie?.visibility = View.VISIBLE
        }
    }

    private fun startScaleAnimation(holder: ViewHolder, left: Boolean) {
        Log.logger().debug("BindingDevice BleBatchBindAdapter startScaleAnimation left=$left")
        stopAnimation(holder)
        // Shrinks to 70% width and height around the card's center over 320 ms. Over the same
        // time, the cover fades from transparent to 90% opaque.
        val scaleAnimation = ScaleAnimation(1f, 0.7f, 1f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 320
        scaleAnimation.repeatCount = 0

        val alphaAnimation = AlphaAnimation(0f, 0.9f)
        alphaAnimation.duration = 320
        alphaAnimation.repeatCount = 0

        holder.cover?.visibility = View.VISIBLE
        holder.cover?.startAnimation(alphaAnimation)
        holder.itemView.startAnimation(scaleAnimation)
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            // These view animations do not keep their end state, so the card is hidden explicitly
            // before flyListener is told which side it went to.
            override fun onAnimationEnd(animation: Animation?) {
                holder.itemView.visibility = View.INVISIBLE
                flyListener.invoke(left)
            }

            override fun onAnimationStart(animation: Animation?) {}

        })
    }

    /**
     * Baseline state that the other paths start from: no cover, no running view animation, the
     * card visible, and both Lottie views hidden and paused.
     */
    private fun stopAnimation(holder: ViewHolder) {
        holder.cover?.visibility = View.GONE
        holder.cover?.clearAnimation()
        holder.itemView.clearAnimation()
        holder.itemView.visibility = View.VISIBLE
        holder.successLottie?.visibility = View.GONE
        holder.successLottie?.pauseAnimation()
        holder.failLottie?.visibility = View.GONE
        holder.failLottie?.pauseAnimation()
    }

    /**
     * findViewById results are kept nullable, which is why every use goes through ?. and skips a
     * view the layout lacks.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivIcon: ImageView? = view.findViewById(R.id.device_icon)
        var tvName: TextView? = view.findViewById(R.id.device_name)
        var tvBadge: TextView? = view.findViewById(R.id.tv_discover_badge)
        var relativeLayout: RelativeLayout? = view.findViewById(R.id.device_relativeLayout)
        var successLottie: LottieAnimationView? = view.findViewById(R.id.ble_batch_bind_device_success_lottie)
        var failLottie: LottieAnimationView? = view.findViewById(R.id.ble_batch_bind_device_fail_lottie)
        var cover: View? = view.findViewById(R.id.cover)
        var retry: RelativeLayout? = view.findViewById(R.id.ble_batch_bind_retry)
    }
}
