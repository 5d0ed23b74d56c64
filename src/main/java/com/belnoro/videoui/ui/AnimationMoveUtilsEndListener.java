/*
 * Tears down the shared animator in AnimationMoveUtils when an animation is cancelled or ends: it
 * removes the animator's update and lifecycle listeners and clears the static field so that a new
 * animator can be built.
 */
package com.belnoro.videoui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationMoveUtilsEndListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationCancel(Animator animation) {
        AnimationMoveUtils.animator.removeAllUpdateListeners();
        AnimationMoveUtils.animator.removeAllListeners();
        AnimationMoveUtils.animator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimationMoveUtils.animator.removeAllUpdateListeners();
        AnimationMoveUtils.animator.removeAllListeners();
        AnimationMoveUtils.animator = null;
    }
}
