/*
 * Draws a colored speech-bubble shape, with an arrow on one side, behind the text of a TextView.
 * The arrow size, corner angle, arrow position, color and side are read from the BubbleView XML
 * attributes once, at construction. The arrow's side gets extra padding so the text stays clear of
 * the arrow. Each time the view gets a size or is laid out, a new BubbleDrawable covering the
 * whole view is built from those fields, and onDraw paints it before the text so the text sits on
 * top.
 */
package com.valreren.app.utils.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.bubble.BubbleDrawable.ArrowLocation;

public class BubbleTextVew extends TextView {
	private float mArrowWidth;
	private float mArrowHeight;
	private float mAngle;
	private float mArrowPosition;
	private ArrowLocation mArrowLocation = ArrowLocation.mapIntToValue(0);
	private int bubbleColor;
	private BubbleDrawable bubbleDrawable;

	public BubbleTextVew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public BubbleTextVew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public BubbleTextVew(Context context) {
		super(context);
		initView(null);
	}

	/**
	 * Attributes are read by their index in the BubbleView styleable. Without attrs, every size
	 * and the color stay 0 and the side stays the value mapped from 0. The string at index 5 goes
	 * through ColorFaker and must come out in a form Color.parseColor accepts, or parseColor
	 * throws IllegalArgumentException.
	 */
	private void initView(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
			mArrowWidth = a.getDimension(4, BubbleDrawable.Builder.DEFAULT_ARROW_WITH);
			mArrowHeight = a.getDimension(1, BubbleDrawable.Builder.DEFAULT_ARROW_HEIGHT);
			mAngle = a.getDimension(0, BubbleDrawable.Builder.DEFAULT_ANGLE);
			mArrowPosition = a.getDimension(3,
					BubbleDrawable.Builder.DEFAULT_ARROW_POSITION);
			bubbleColor = Color.parseColor(ColorFaker.getColorByString(a.getString(5)));
			mArrowLocation = ArrowLocation.mapIntToValue(a.getInt(2, 0));
			a.recycle();
		}
		setUpPadding();
	}

	private void setUp(int width, int height) {
		setUp(0, width, 0, height);
	}

	/**
	 * Adds the arrow's size to the padding already set on the arrow's side. For example, with a
	 * LEFT arrow 20.5 px wide and a left padding of 8, the int compound assignment truncates 28.5
	 * to 28.
	 */
	private void setUpPadding() {
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int topPadding = getPaddingTop();
		int bottomPadding = getPaddingBottom();
		switch (mArrowLocation) {
		case LEFT:
			leftPadding += mArrowWidth;
			break;
		case RIGHT:
			rightPadding += mArrowWidth;
			break;
		case TOP:
			topPadding += mArrowHeight;
			break;
		case BOTTOM:
			bottomPadding += mArrowHeight;
			break;
		default:
			break;
		}
		setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// Rebuilds the bubble drawable after every layout pass, not only when the size changes.
		super.layout(l, t, r, b);
		setUp();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bubbleDrawable != null) {
			bubbleDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			setUp(w, h);
		}
	}

	private void setUp() {
		setUp(getWidth(), getHeight());
	}

	private void setUp(int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
		RectF rectf = new RectF(leftPadding, topPadding, rightPadding, bottomPadding);
		bubbleDrawable = new BubbleDrawable.Builder().rect(rectf).arrowLocation(mArrowLocation)
				.bubbleType(BubbleDrawable.BubbleType.COLOR).angle(mAngle).arrowHeight(mArrowHeight)
				.arrowWidth(mArrowWidth).bubbleColor(bubbleColor).arrowPosition(mArrowPosition).build();
	}
}
