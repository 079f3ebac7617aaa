/*
 * Helpers that start and stop a repeating fade on a view; start leaves the animation running until
 * stopAlphaAnimation clears it.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

    public static void startAlphaAnimation(View animationView, View outView, float start, float end) {
        // Resets the view's own alpha so the fade is applied from full opacity rather than on top
        // of an earlier alpha value.
        animationView.setAlpha(1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(400);
        // Infinite repeats in reverse mode make the view pulse start→end→start, 400 ms each way.
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        animationView.setAnimation(alphaAnimation);
        alphaAnimation.start();
        outView.invalidate();
    }

    public static void stopAlphaAnimation(View animationView) {
        animationView.clearAnimation();
    }
}
