// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// a View that holds LineData and plainly draws each data set as a polyline with circles,
// scaled to the visible x window, plus the left axis' min/max labels and, with a value
// formatter, the x axis' first and last labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This stub has no touch handling. Unlike the library, the listener stored here is never
     * called, and the touch, drag, scale and pinch-zoom flags change nothing.
     */
    private OnChartValueSelectedListener selectedListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;
    private boolean pinchZoom;
    private float visibleXRangeMaximum = -1f;
    private Float windowLeft;
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        // The line width and circle radius are fixed here. The library's chart draws with each
        // data set's own setLineWidth and setCircleRadius values, which this stub never reads.
        linePaint.setStrokeWidth(2f * density);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(10f * density);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void moveViewToX(float xValue) {
        this.windowLeft = xValue;
        invalidate();
    }

    /**
     * Unlike the library, this draw pass shows no description, legend, grid, right axis, value
     * labels or fill. The left axis gets only its min and max values and the x axis only its first
     * and last labels, whatever the label count.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            return;
        }

        // The visible x window, kept inside the data: from the remembered left edge (pulled back so
        // that a full window fits, never below the smallest x), setVisibleXRangeMaximum wide when
        // set, never past the largest x.
        float dataXMin = Float.MAX_VALUE;
        float dataXMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                dataXMin = Math.min(dataXMin, set.getXMin());
                dataXMax = Math.max(dataXMax, set.getXMax());
            }
        }
        float left = windowLeft != null ? Math.max(dataXMin, Math.min(windowLeft, dataXMax - Math.max(visibleXRangeMaximum, 0f))) : dataXMin;
        float right = visibleXRangeMaximum > 0 ? Math.min(left + visibleXRangeMaximum, dataXMax) : dataXMax;

        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getX() < left || e.getX() > right) {
                    continue;
                }
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        if (visibleXRangeMaximum > 0) {
            xMin = left;
            xMax = right;
        }
        float xSpan = xMax > xMin ? xMax - xMin : 1f;
        float ySpan = yMax > yMin ? yMax - yMin : 1f;

        float inset = 8f * getResources().getDisplayMetrics().density;
        float plotLeft = getPaddingLeft() + inset;
        float plotTop = getPaddingTop() + inset;
        float plotWidth = Math.max(1f, getWidth() - getPaddingRight() - inset - plotLeft);
        float plotHeight = Math.max(1f, getHeight() - getPaddingBottom() - inset - plotTop);
        float radius = 3f * getResources().getDisplayMetrics().density;

        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            float[] points = new float[set.getEntryCount() * 2];
            int count = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getX() < left || e.getX() > right) {
                    continue;
                }
                points[count * 2] = plotLeft + (e.getX() - xMin) / xSpan * plotWidth;
                points[count * 2 + 1] = plotTop + plotHeight - (e.getY() - yMin) / ySpan * plotHeight;
                count++;
            }
            if (count == 0) {
                continue;
            }
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int k = 1; k < count; k++) {
                path.lineTo(points[k * 2], points[k * 2 + 1]);
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
            circlePaint.setColor(set.getCircleColor());
            for (int k = 0; k < count; k++) {
                canvas.drawCircle(points[k * 2], points[k * 2 + 1], radius, circlePaint);
            }
        }

        if (axisLeft.isEnabled()) {
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTypeface(axisLeft.getTypeface());
            canvas.drawText(String.valueOf(yMax), plotLeft, plotTop + textPaint.getTextSize(), textPaint);
            canvas.drawText(String.valueOf(yMin), plotLeft, plotTop + plotHeight, textPaint);
        }
        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTypeface(xAxis.getTypeface());
            String last = xAxis.getValueFormatter().getFormattedValue(xMax);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(xMin), plotLeft, getHeight() - getPaddingBottom(), textPaint);
            canvas.drawText(last, plotLeft + plotWidth - textPaint.measureText(last), getHeight() - getPaddingBottom(), textPaint);
        }
    }
}
