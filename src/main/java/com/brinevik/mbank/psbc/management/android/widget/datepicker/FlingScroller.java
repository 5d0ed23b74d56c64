package com.brinevik.mbank.psbc.management.android.widget.datepicker;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller supporting plain scrolling and spline-based flinging. The given
 * listener is notified when a scroll or fling operation has finished.
 */
public class FlingScroller {
    /**
     * Create a Scroller with the specified interpolator. If the interpolator is
     * null, the default (viscous) interpolator will be used. "Flywheel" behavior
     * will be in effect for apps targeting Honeycomb or newer.
     */
    public FlingScroller(Context context, Interpolator interpolator, FinishListener listener) {
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB, listener);
    }

    /**
     * Create a Scroller with the default (viscous) interpolator.
     */
    public FlingScroller(Context context, FinishListener listener) {
        this(context, null, listener);
    }

    /**
     * Create a Scroller with the specified interpolator. If the interpolator is
     * null, the default (viscous) interpolator will be used. Specify whether or
     * not to support progressive "flywheel" behavior in flinging.
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel, FinishListener listener) {
        this.listener = listener;
        mFinished = true;
        if (interpolator == null) {
            mInterpolator = new ViscousInterpolator();
        } else {
            mInterpolator = interpolator;
        }
        mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        mFlywheel = flywheel;
        mDecelCoeff = computeDeceleration(0.84f);
    }

    /*
     * Get a deceleration that will reduce a given velocity to 0.
     */
    private float computeDeceleration(float friction) {
        return 386.0878f // g (m/s^2) * inch/meter
                * mPpi
                * friction;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     * 
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return mFinished;
    }

    /**
     * Force the finished field to a particular value.
     * 
     * @param finished The new finished value.
     */
    public final void setFinished(boolean finished) {
        mFinished = finished;
    }

    /**
     * Returns the current Y offset in the scroll.
     * 
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return currY;
    }

    /**
     * Returns the current velocity.
     * 
     * @return The original velocity less the deceleration. Result may be
     *         negative.
     */
    public float getCurrVelocity() {
        return mMode == FLING_MODE ? mCurrVelocity : mVelocity - mDeceleration * timePassed() / 2000.0f;
    }

    /**
     * Returns the final Y offset of the current scroll or fling.
     * 
     * @return The final Y offset.
     */
    public final int getFinalY() {
        return finalY;
    }

    /**
     * Call this when you want to know the new location. If it returns true, the
     * current position has been updated; if it returns false, the scroller had
     * already finished.
     */
    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (timePassed < mDuration) {
            switch (mMode) {
                case SCROLL_MODE:
                    float sc = mInterpolator.getInterpolation(timePassed * durationReciprocal);
                    currX = startX + Math.round(sc * deltaX);
                    currY = startY + Math.round(sc * deltaY);
                    if (currX == finalX && currY == finalY) {
                        mFinished = true;
                        listener.onFinished();
                    }
                    break;
                case FLING_MODE:
                    final float t = timePassed / (float)mDuration;
                    final int index = (int)(NB_SAMPLES * t);
                    float distanceCoef = 1.f;
                    float velocityCoef = 0.f;
                    if (index < 100) {
                        final float tInf = index / (float)NB_SAMPLES;
                        final float tSup = (index + 1) / (float)NB_SAMPLES;
                        final float dInf = splinePosition[index];
                        final float dSup = splinePosition[index + 1];
                        velocityCoef = (dSup - dInf) / (tSup - tInf);
                        distanceCoef = dInf + (t - tInf) * velocityCoef;
                    }

                    mCurrVelocity = velocityCoef * distance / mDuration * 1000.0f;

                    currX = startX + Math.round(distanceCoef * (finalX - startX));
                    // Pin to minX <= currX <= maxX
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distanceCoef * (finalY - startY));
                    // Pin to minY <= currY <= maxY
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    if (currX == finalX && currY == finalY) {
                        mFinished = true;
                        listener.onFinished();
                    }
                    break;
            }
        } else {
            currX = finalX;
            currY = finalY;
            mFinished = true;
            listener.onFinished();
        }
        return true;
    }

    /**
     * Start scrolling by providing a starting point, the distance to travel and
     * the duration of the scroll.
     * 
     * @param startX Starting horizontal scroll offset in pixels.
     * @param startY Starting vertical scroll offset in pixels.
     * @param dx Horizontal distance to travel.
     * @param dy Vertical distance to travel.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = SCROLL_MODE;
        mFinished = false;
        mDuration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / mDuration;
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     * 
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. The scroller will not scroll past this point.
     * @param maxX Maximum X value. The scroller will not scroll past this point.
     * @param minY Minimum Y value. The scroller will not scroll past this point.
     * @param maxY Maximum Y value. The scroller will not scroll past this point.
     */
    public void fling(int startX, int startY, int velocityX,
            int velocityY, int minX, int maxX, int minY, int maxY) {
        // Continue a scroll or fling in progress
        if (mFlywheel && !mFinished) {
            float oldVel = getCurrVelocity();

            float dx = (float) (finalX - this.startX);
            float dy = (float) (finalY - this.startY);
            float hyp = (float) Math.sqrt(dx * dx + dy * dy);

            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) &&
                    Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mMode = FLING_MODE;
        mFinished = false;

        float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        this.mVelocity = velocity;
        mDuration = getSplineFlingDuration(velocity);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        double totalDistance = getSplineFlingDistance(velocity);
        distance = (int) (totalDistance * Math.signum(velocity));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + (int) Math.round(totalDistance * coeffX);
        // Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    private double getSplineDeceleration(float velocity) {
        return Math.log(INFLEXION * Math.abs(velocity) / (flingFriction * mDecelCoeff));
    }

    private int getSplineFlingDuration(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationExponent - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationExponent - 1.0;
        return flingFriction * mDecelCoeff * Math.exp(decelerationExponent / decelMinusOne * l);
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    static class ViscousInterpolator implements Interpolator {
        /**
         * Controls the viscous fluid effect (how much of it).
         */
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        // Scales viscousFluid(1.0) to 1.0
        private static final float VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
        private static final float VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);

        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787945f; // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            if (interpolated > 0) {
                interpolated += VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    private int currX;

    private int currY;

    /**
     * A callback that notifies clients when a scroll or fling operation has finished.
     */
    public interface FinishListener {
        /**
         * Reports that a scroll or fling operation has finished.
         */
        void onFinished();
    }

    private final Interpolator mInterpolator;

    private int startX;

    private int startY;

    private int finalX;

    private int finalY;

    private int minX;

    private int maxX;

    private int minY;

    private int maxY;

    private int distance;

    private float mCurrVelocity;

    private boolean mFinished;

    private float deltaX;

    private float deltaY;

    private static float decelerationExponent = (float) (Math.log(0.78) / Math.log(0.9));

    private final float mPpi;

    private float mDeceleration;

    private float flingFriction = ViewConfiguration.getScrollFriction();

    private int mDuration;

    private float durationReciprocal;

    private float mVelocity;

    private static final int SCROLL_MODE = 0;

    private static final int FLING_MODE = 1;

    private long startTime;

    private int mMode;

    private FinishListener listener;

    private float mDecelCoeff;

    private boolean mFlywheel;

    private static final float INFLEXION = 0.35f; // Tension lines cross at (INFLEXION, 1)

    private static final int NB_SAMPLES = 100;

    private static final float[] splinePosition;

    private static final float[] splineTime;

    static {
        splinePosition = new float[NB_SAMPLES + 1];
        splineTime = new float[NB_SAMPLES + 1];

        final float START_TENSION = 0.5f;
        final float P1 = START_TENSION * INFLEXION;
        final float P2 = 0.35000002f;

        float x_min = 0.0f;
        float y_min = 0.0f;

        for (int i = 0; i < NB_SAMPLES; i++) {
            final float alpha = (float) i / NB_SAMPLES;

            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5)
                    break;
                if (tx > alpha)
                    x_max = x;
                else
                    x_min = x;
            }
            splinePosition[i] = coef * ((1.0f - x) * START_TENSION + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * START_TENSION + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5)
                    break;
                if (dy > alpha)
                    y_max = y;
                else
                    y_min = y;
            }
            splineTime[i] = coef * ((1.0f - y) * P1 + y * P2) + y * y * y;
        }
        splinePosition[NB_SAMPLES] = splineTime[NB_SAMPLES] = 1.0f;
    }

}
