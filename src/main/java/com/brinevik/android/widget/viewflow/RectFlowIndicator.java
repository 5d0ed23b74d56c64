/*
 * Draws a row of rectangles, one per ViewFlow page, with an active rectangle on top marking the
 * page. The ViewFlow reports page changes through onSwitched and scrolls through onScrolled. In
 * snap mode the active rectangle jumps to currentPosition; otherwise it slides by currentScroll in
 * proportion to the child width. Each update makes the view visible and, when fadeOut is positive,
 * restarts a background countdown that fades the view out and then sets it GONE. setViewFlow must
 * be called before onScrolled, because onScrolled reads the ViewFlow's child width.
 */
package com.brinevik.android.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brinevik.basic.R;

public class RectFlowIndicator extends View implements Animation.AnimationListener,
	FlowIndicatorListener {
    private ViewFlow viewFlow;
    // 图形类型：STROKE 0 FILL 1
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    /**
     * mWidth and mHeight are the nominal box size; the Active and Inactive copies shrink by the
     * stroke width in initColors when their style is STROKE.
     */
    private float mWidth = 10.0F;
    private float mHeight = 4.0F;
    private float mWidthInactive = 10.0F;
    private float mHeightInactive = 4.0F;
    private float mWidthActive = 10.0F;
    private float mHeightActive = 4.0F;
    private float spacing = 4.0F;
    // 透明度淡出值
    private int fadeOutTime = 0;
    // 非活动状态画笔
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 活动状态画笔
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Animation animation;
    // 滚动至当前位置时X坐标
    private int currentScroll = 0;
    private int currentPosition = 0; // 使点移动到所在下标值
    // 当前宽度
    private int flowWidth = 0;
    /**
     * The FadeOutTask currently counting down; resetTimer reuses it while it still runs.
     */
    private FadeOutTask timer;
    /**
     * Set on each fade-out animation; it defaults to this view, so onAnimationEnd hides it.
     */
    public Animation.AnimationListener animationListener = this;
    private boolean mCentered = false;
    /**
     * When true, the active rectangle moves only on page switches; when false, it follows scroll
     * offsets.
     */
    private boolean mSnap = false;

    /**
     * default constructor
     *
     * @param context context
     */
    public RectFlowIndicator(Context context) {
	super(context);
	// spacing becomes the pitch between left edges, gap plus unshrunk width.
	spacing += this.mWidthActive;
	// Default colours are opaque white; style 1 fills the active rectangle and style 0 strokes the
	// inactive ones.
	this.initColors(0xffffffff, 0xffffffff, 1, 0);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs   attributes
     */
    public RectFlowIndicator(Context context, AttributeSet attrs) {
	super(context, attrs);
	TypedArray a = context.obtainStyledAttributes(attrs,
		R.styleable.RectFlowIndicator);
	// 活动状态，形状：STROKE or FILL，默认为FILL
	int activeType = a.getInt(R.styleable.RectFlowIndicator_activeType, STYLE_FILL);
	// 活动状态，颜色,默认为白色
	int activeColor = a.getColor(R.styleable.RectFlowIndicator_activeColor, 0xffffffff);
	// 非活动状态，形状：STROKE or FILL，默认为STROKE
	int inactiveType = a.getInt(R.styleable.RectFlowIndicator_inactiveType, STYLE_STROKE);
	// 非活动状态，颜色,默认为白色
	int inactiveColor = a.getColor(R.styleable.RectFlowIndicator_inactiveColor, 0x44ffffff);

	this.mWidth = a.getDimension(R.styleable.RectFlowIndicator_width, 10);
	// Active and inactive sizes start at the nominal size and are shrunk later by initColors.
	this.mWidthActive = this.mWidth;
	this.mWidthInactive = this.mWidth;
	this.mHeight = a.getDimension(R.styleable.RectFlowIndicator_height, 4);
	this.mHeightActive = this.mHeight;
	this.mHeightInactive = this.mHeight;

	// The gap is read here; the next line turns it into the pitch, so a gap of 4 and a width of 10
	// give 14.
	this.spacing = a.getDimension(R.styleable.RectFlowIndicator_spacing, 4);
	spacing += this.mWidthActive;
	// FadeOutTask counts one tick per sleep of at least 1 ms, so this is roughly milliseconds; 0
	// disables hiding.
	this.fadeOutTime = a.getInt(R.styleable.RectFlowIndicator_fadeOut, 0);
	this.mCentered = a.getBoolean(R.styleable.RectFlowIndicator_centered, false);
	this.mSnap = a.getBoolean(R.styleable.RectFlowIndicator_snap, false);
	// Must run after the sizes are set, because STROKE styles subtract the stroke width from them.
	this.initColors(activeColor, inactiveColor, activeType,
		inactiveType);
    }

    /**
     * init colors
     *
     * @param activeColor   active color
     * @param inactiveColor inactive color
     */
    private void initColors(int activeColor, int inactiveColor,
	    int activeType, int inactiveType) {
	// 设置非活动状态数据
	switch (inactiveType) {
	    case STYLE_FILL:
		this.mPaintInactive.setStyle(Paint.Style.FILL);
		break;
	    case STYLE_STROKE:
	    default:
		this.mPaintInactive.setStyle(Paint.Style.STROKE);
		// center stroke
		float strokeWidth = mPaintInactive.getStrokeWidth();
		if (strokeWidth == 0) {
		    // A zero stroke width is replaced by 1/density, for example 0.5 at density 2.0, so the
		    // shrink below is not zero.
		    strokeWidth = 1 / getResources().getDisplayMetrics().density;
		}
		// Shrinking by the full stroke and offsetting by half keeps the outline inside the nominal
		// box: 10 by 4 becomes 9.5 by 3.5, drawn from 0.25 with 0.25 of stroke outside.
		this.mWidthInactive -= strokeWidth;
		this.mHeightInactive -= strokeWidth;
		break;
	}
	this.mPaintInactive.setColor(inactiveColor);
	// 设置活动状态数据
	switch (activeType) {
	    case STYLE_STROKE:
		this.mPaintActive.setStyle(Paint.Style.STROKE);
		// center stroke
		float strokeWidth = mPaintInactive.getStrokeWidth();
		if (strokeWidth == 0) {
		    strokeWidth = 1 / getResources().getDisplayMetrics().density;
		}
		// Same inset as the inactive case, so the active outline fits the nominal box.
		this.mWidthActive -= strokeWidth;
		this.mHeightActive -= strokeWidth;
		break;
	    case STYLE_FILL:
	    default:
		this.mPaintActive.setStyle(Paint.Style.FILL);
		break;
	}
	this.mPaintActive.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	// 当前Item总数
	int count = 3;
	if (viewFlow != null) {
	    count = viewFlow.getViewsCount();
	}
	float paddingLeft = getPaddingLeft();
	// 绘制底板
	float offsetActive = 0 + (this.mWidth - this.mWidthInactive) / 2;
	for (int i = 0; i < count; i++) {
	    // With no padding, a pitch of 14 and an inset of 0.25, rectangle 2 starts at x = 28.25.
	    float xpoint = paddingLeft + spacing * i + offsetActive + 0;
	    float ypoint = getPaddingTop() + offsetActive;
	    canvas.drawRect(xpoint, ypoint, xpoint + mWidthInactive, ypoint + mHeightInactive, mPaintInactive);
	}
	// 绘制前景
	float offset = 0;
	// Snap puts the active rectangle on a whole slot; otherwise the scroll maps onto slots, so 540
	// scrolled with flowWidth 360 and pitch 14 gives 21, halfway between slots 1 and 2.
	if (this.mSnap) {
	    offset = currentPosition * spacing;
	} else if (flowWidth != 0) {
	    offset = currentScroll * spacing / flowWidth; // 获取活动点X轴坐标
	}
	// This is zero for FILL, since only STROKE shrinks the active size.
	float activeInset = (this.mWidth - this.mWidthActive) / 2;
	float xpoint = paddingLeft + offset + 0 + activeInset;
	float ypoint = getPaddingTop() + activeInset;
	canvas.drawRect(xpoint, ypoint, xpoint + mWidthActive, ypoint + mHeightActive, mPaintActive);
    }

    // 当Activity中ViewFlow翻页时执行此方法
    @Override
    public void onSwitched(View view, int position) {
	// The position is stored in both modes, but only snap mode redraws here; in the other mode
	// onScrolled drives the redraws.
	this.currentPosition = position;
	if (this.mSnap) {
	    this.setVisibility(View.VISIBLE); // 默认透明度100%
	    this.resetTimer(); // 重置淡出时间
	    this.invalidate();
	}
    }

    @Override
    public void setViewFlow(ViewFlow view) {
	this.resetTimer();
	this.viewFlow = (ViewFlow) view;
	// flowWidth is the scroll distance per page that onDraw divides by to map scroll offsets onto
	// slots.
	this.flowWidth = viewFlow.getChildWidth();
	// Re-measures so that measureWidth picks up the real page count.
	this.requestLayout();
    }

    @Override
    public void onScrolled(int currentScroll, int remainTotal, int oldh,
	    int h) {
	this.currentScroll = currentScroll;
	// Read again on each scroll, so it follows changes in child width; viewFlow must already be
	// set.
	this.flowWidth = viewFlow.getChildWidth();
	if (!this.mSnap) {
	    this.setVisibility(View.VISIBLE); // 默认透明度100%
	    this.resetTimer(); // 重置淡出时间
	    this.invalidate(); // 重新绘制
	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// 调整视图大小
	setMeasuredDimension(measureWidth(widthMeasureSpec),
		measureHeight(heightMeasureSpec));
    }

    /**
     * 调整视图宽度
     *
     * @param measureSpec measureSpec
     * @return calculated width
     */
    private int measureWidth(int measureSpec) {
	int result = 0;
	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);

	if (specMode == MeasureSpec.EXACTLY) {
	    // We were told how big to be
	    result = specSize;
	} else {
	    int count = 3;
	    if (viewFlow != null) {
		count = viewFlow.getViewsCount();
	    }
	    // Calculate the width according the views count
	    result = (int) (getPaddingLeft() + getPaddingRight() + mWidth + (count - 1) * spacing);
	    // Respect AT_MOST value if that was what is called for by
	    // measureSpec
	    if (specMode == MeasureSpec.AT_MOST) {
		result = Math.min(result, specSize);
	    }
	}
	return result;
    }

    /**
     * 调整视图高度
     *
     * @param measureSpec measureSpec
     * @return calculated height
     */
    private int measureHeight(int measureSpec) {
	int result = 0;
	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);

	if (specMode == MeasureSpec.EXACTLY) {
	    // We were told how big to be
	    result = specSize;
	} else {
	    // Measure the height
	    result = (int) (mHeight + getPaddingTop() + getPaddingBottom() + 1);
	    // Respect AT_MOST value if that was what is called for by
	    // measureSpec
	    if (specMode == MeasureSpec.AT_MOST) {
		result = Math.min(result, specSize);
	    }
	}
	return result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getter/setter methods ///////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * set color for paintFill
     *
     * @param color color
     */
    public void setFillColor(int color) {
	// Colours the active paint, whatever its style.
	mPaintActive.setColor(color);
	invalidate();
    }

    /**
     * set color for paint stroke
     *
     * @param color color
     */
    public void setStrokeColor(int color) {
	mPaintInactive.setColor(color);
	invalidate();
    }

    ///////////////////////////////////////////////////////////////////////
    // Hiding the indicator ///////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    private class FadeOutTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Ticks counted so far; it is guarded by this task's monitor because resetElapsed runs on the
	 * UI thread.
	 */
	private int elapsed = 0;
	/**
	 * Volatile so that resetTimer on the UI thread sees when the countdown has finished.
	 */
	private volatile boolean running = true;

	@Override
	protected Void doInBackground(Void... params) {
	    while (running) {
		try {
		    Thread.sleep(1);
		    synchronized (this) {
			elapsed++;
			// resetElapsed sets the count back to 0, so each update extends the countdown by a
			// full fadeOutTime.
			if (elapsed == fadeOutTime) {
			    running = false;
			}
		    }
		} catch (InterruptedException e) {
		}
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    // Runs on the UI thread once the countdown ends; the animation listener hides the view
	    // when the fade finishes.
	    animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
	    animation.setAnimationListener(animationListener);
	    startAnimation(animation);
	}

	/**
	 * 定时器重置内部计数器
	 */
	public synchronized void resetElapsed() {
	    elapsed = 0;
	}
    }

    // Reset timer for hiding the indicator
    private void resetTimer() {
	// A fadeOutTime of 0 or less never starts a countdown, so the indicator stays visible.
	if (fadeOutTime > 0) {
	    if (timer != null) {
		// A running task only needs its count reset; a finished AsyncTask cannot be executed
		// again, so a new one is created.
		synchronized (timer) {
		    if (timer.running) {
			timer.resetElapsed();
			return;
		    }
		}
	    }
	    timer = new FadeOutTask();
	    timer.execute();
	}
    }

    @Override
    public void onAnimationEnd(Animation animation) {
	// Set to GONE after the fade; the next scroll or switch sets it VISIBLE again.
	this.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
