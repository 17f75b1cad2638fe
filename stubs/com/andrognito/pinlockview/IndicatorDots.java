// Stand-in for com.andrognito.pinlockview (not served by any registry), written for this app:
// a row of one dot per PIN digit, the entered ones filled and the rest outlined.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    /**
     * An enum in this stub; the library declares IndicatorType as int constants taken by
     * setIndicatorType.
     */
    public enum IndicatorType { FIXED, FILL, FILL_WITH_ANIMATION }

    private static final int DOT_COLOR = Color.parseColor("#424242");

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotSpacing;
    private IndicatorType indicatorType = IndicatorType.FIXED;
    private int pinLength = 4;
    private int enteredCount;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = 12 * density;
        dotSpacing = 16 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(DOT_COLOR);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.5f * density);
        outlinePaint.setColor(DOT_COLOR);
    }

    /**
     * The type is stored but onDraw never reads it, so every type draws the same fixed row of
     * pinLength dots; in the library the fill types change how the dots appear.
     */
    public void setIndicatorType(IndicatorType type) {
        this.indicatorType = type;
        invalidate();
    }

    public void setPinLength(int pinLength) {
        this.pinLength = Math.max(0, pinLength);
        enteredCount = Math.min(enteredCount, this.pinLength);
        requestLayout();
        invalidate();
    }

    void updateDots(int count) {
        enteredCount = Math.max(0, Math.min(count, pinLength));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float content = pinLength * dotDiameter + Math.max(0, pinLength - 1) * dotSpacing;
        int width = resolveSize(Math.round(content) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(dotDiameter) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pinLength == 0) {
            return;
        }
        float content = pinLength * dotDiameter + (pinLength - 1) * dotSpacing;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft() + (innerWidth - content) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = dotDiameter / 2f;
        float outlineRadius = radius - outlinePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < pinLength; i++) {
            float centerX = startX + radius + i * (dotDiameter + dotSpacing);
            if (i < enteredCount) {
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
            } else {
                canvas.drawCircle(centerX, centerY, outlineRadius, outlinePaint);
            }
        }
    }
}
