/*
 * Passes each frame's animated value to the move callback in listener, skipping frames while no
 * callback is set.
 */
package com.belnoro.videoui.ui;

import android.animation.ValueAnimator;

import com.belnoro.global.devtools.tools.DevObjectTool;

final class AnimationMoveUtilsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    AnimationMoveUtils.OnMoveChangeValue listener;
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if(!DevObjectTool.isEmpty(listener)){
            // The cast requires the animator to produce float values; an animator of any other
            // value type throws ClassCastException here.
            listener.onValueChange((Float) valueAnimator.getAnimatedValue());
        }
    }
}
