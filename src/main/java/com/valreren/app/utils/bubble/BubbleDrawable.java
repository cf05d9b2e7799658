/*
 * Draws a filled speech bubble as two shapes, a rounded body and a triangular arrow, built once
 * from a Builder's settings and then painted with one shared Paint on every draw. The Builder
 * collects sizes, colour and arrow side; build passes it to the private constructor, which splits
 * rect into the body and the strip the arrow fills. ArrowLocation maps the view attribute's
 * integers onto the four sides.
 */
package com.valreren.app.utils.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled speech bubble: a rounded rectangle (corner radius "angle") with a triangular arrow on
 * one side. The arrow takes arrowWidth of a left/right side or arrowHeight of a top/bottom side
 * of rect, and starts arrowPosition from the top (left/right) or the left (top/bottom).
 */
public class BubbleDrawable extends Drawable {

    private final RectF body;
    private final Path arrow = new Path();
    private final float angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Geometry is fixed here: rect's edges are read once, so changing the RectF after build does
     * not move the bubble. For LEFT with rect (0,0,200,100), w 25, h 25 and p 50, the body is
     * (25,0,200,100) and the arrow runs (25,50), (0,62.5), (25,75).
     */
    private BubbleDrawable(Builder builder) {
        RectF rect = builder.rect;
        float w = builder.arrowWidth;
        float h = builder.arrowHeight;
        float p = builder.arrowPosition;
        angle = builder.angle;
        paint.setColor(builder.bubbleColor);
        // On the left and right the arrow's depth is w and its base h; on the top and bottom the
        // depth is h and the base w.
        switch (builder.arrowLocation) {
            case RIGHT:
                body = new RectF(rect.left, rect.top, rect.right - w, rect.bottom);
                arrow.moveTo(body.right, rect.top + p);
                arrow.lineTo(rect.right, rect.top + p + h / 2);
                arrow.lineTo(body.right, rect.top + p + h);
                break;
            case TOP:
                body = new RectF(rect.left, rect.top + h, rect.right, rect.bottom);
                arrow.moveTo(rect.left + p, body.top);
                arrow.lineTo(rect.left + p + w / 2, rect.top);
                arrow.lineTo(rect.left + p + w, body.top);
                break;
            case BOTTOM:
                body = new RectF(rect.left, rect.top, rect.right, rect.bottom - h);
                arrow.moveTo(rect.left + p, body.bottom);
                arrow.lineTo(rect.left + p + w / 2, rect.bottom);
                arrow.lineTo(rect.left + p + w, body.bottom);
                break;
            case LEFT:
            default:
                body = new RectF(rect.left + w, rect.top, rect.right, rect.bottom);
                arrow.moveTo(body.left, rect.top + p);
                arrow.lineTo(rect.left, rect.top + p + h / 2);
                arrow.lineTo(body.left, rect.top + p + h);
                break;
        }
        // Closing joins the third corner back to the first so the triangle fills as one shape.
        arrow.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // Body and arrow share the paint, so they show as a single shape of one colour.
        canvas.drawRoundRect(body, angle, angle, paint);
        canvas.drawPath(arrow, paint);
    }

    /**
     * Alpha and colour filter go to the shared paint and so apply to both shapes.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, as the corners and the areas beside the arrow stay unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The bubble is filled with bubbleColor.
     */
    public enum BubbleType {
        COLOR
    }

    /**
     * Values match the arrowLocation enum of the BubbleView styleable.
     */
    public enum ArrowLocation {
        LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);

        private final int value;

        ArrowLocation(int value) {
            this.value = value;
        }

        /**
         * An unknown value gives LEFT, the styleable's default.
         */
        public static ArrowLocation mapIntToValue(int value) {
            // mapIntToValue(2) gives TOP; 7 matches no value and falls through to LEFT.
            for (ArrowLocation location : values()) {
                if (location.value == value) {
                    return location;
                }
            }
            return LEFT;
        }
    }

    /**
     * rect must be set before build, as the constructor reads its edges; every other setting has a
     * default.
     */
    public static class Builder {
        public static final float DEFAULT_ARROW_WITH = 25;
        public static final float DEFAULT_ARROW_HEIGHT = 25;
        public static final float DEFAULT_ANGLE = 20;
        public static final float DEFAULT_ARROW_POSITION = 50;

        private RectF rect;
        private float arrowWidth = DEFAULT_ARROW_WITH;
        private float angle = DEFAULT_ANGLE;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float arrowPosition = DEFAULT_ARROW_POSITION;
        /**
         * Unset, it stays 0, a fully transparent colour.
         */
        private int bubbleColor;
        private BubbleType bubbleType = BubbleType.COLOR;
        private ArrowLocation arrowLocation = ArrowLocation.LEFT;

        public Builder rect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder angle(float angle) {
            this.angle = angle;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public Builder bubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
            return this;
        }

        public Builder bubbleType(BubbleType bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public Builder arrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        public BubbleDrawable build() {
            return new BubbleDrawable(this);
        }
    }
}
