// Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry
// reachable here serves. Only what the app's ReportChartFragment and ReportChartContainer use:
// a pie (or doughnut) chart that draws its slices, labels, centre text and legend, and tells its
// listener which slice a tap selects.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A plain View here, while the library's PieChart descends from its Chart class, which extends
 * ViewGroup.
 */
public class PieChart extends View {

    /** Slices start at the top and go clockwise. */
    private static final float START_ANGLE = 270f;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    private final DecimalFormat plainFormat = new DecimalFormat("###,###,##0.##");

    private PieData data;
    private boolean usePercentValues;
    private Description description = new Description();
    private CharSequence centerText;
    private int centerTextColor = Color.BLACK;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private OnChartValueSelectedListener listener;
    /** Share of each slice's angle drawn so far by the running animation. */
    private float phase = 1f;
    private int selectedIndex = -1;

    // Set by layoutPie from the view's size and the data.
    private float legendWidth;
    private float centerX;
    private float centerY;
    private float radius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(PieData data) {
        this.data = data;
        selectedIndex = -1;
    }

    /** Slice values are written as their percentage of the total. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Grows the slices from nothing to their full angles. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float dp(float value) {
        return value * density;
    }

    private float total(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getY());
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When there is no data, this stub draws nothing. The library's chart writes its no-data
        // message in the view instead.
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float total = total(entries);
        float shift = dp(dataSet.getSelectionShift());

        // Legend on the right: one row per slice, a colour square and its label.
        layoutPie(entries);
        paint.setTextSize(dp(10));
        float formSize = dp(8);
        float rowHeight = Math.max(formSize, paint.getFontSpacing());
        float rowsHeight = entries.size() * rowHeight + (entries.size() - 1) * dp(legend.getYEntrySpace());
        // The legend is always drawn as a column at the right, using only the legend's spacing and
        // offset. The library places the legend by its alignment and orientation, which by default
        // put it in a row below the chart.
        float legendX = getWidth() - legendWidth + dp(legend.getXEntrySpace());
        float rowY = (getHeight() - rowsHeight) / 2f + dp(legend.getYOffset());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(dataSet.getColor(i));
            float formTop = rowY + (rowHeight - formSize) / 2f;
            canvas.drawRect(legendX, formTop, legendX + formSize, formTop + formSize, paint);
            if (entries.get(i).getLabel() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(entries.get(i).getLabel(), legendX + formSize + dp(4),
                        rowY + rowHeight / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
            }
            rowY += rowHeight + dp(legend.getYEntrySpace());
        }

        // The pie in the space left of the legend.
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        boolean several = entries.size() > 1;
        float gap = several ? (float) Math.toDegrees(dp(dataSet.getSliceSpace()) / Math.max(radius, 1f)) : 0f;
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size() && total > 0f; i++) {
            float sweep = Math.abs(entries.get(i).getY()) / total * 360f * phase;
            float r = i == selectedIndex ? radius + shift : radius;
            if (sweep > gap) {
                oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
                paint.setColor(dataSet.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            float circleRadius = radius * transparentCircleRadiusPercent / 100f;
            if (circleRadius > holeRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, circleRadius, paint);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, holeRadius, paint);
        }

        // Each slice's label and value, halfway between the hole and the rim.
        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
        angle = START_ANGLE;
        for (int i = 0; i < entries.size() && total > 0f; i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getY()) / total * 360f * phase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centerX + labelRadius * (float) Math.cos(middle);
            float y = centerY + labelRadius * (float) Math.sin(middle);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            if (entry.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(entry.getLabel(), x, y, paint);
            }
            float value = usePercentValues ? Math.abs(entry.getY()) / total * 100f : entry.getY();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : plainFormat.format(value);
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(dp(data.getValueTextSize()));
            canvas.drawText(text, x, y + paint.getFontSpacing(), paint);
        }

        if (drawHole && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(12));
            canvas.drawText(centerText.toString(), centerX, centerY - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        String descriptionText = description == null ? null : description.getText();
        if (descriptionText != null && !descriptionText.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(descriptionText, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
    }

    /** Puts the legend at the right and the largest pie that fits, with room for a selected slice, left of it. */
    private void layoutPie(List<PieEntry> entries) {
        paint.setTextSize(dp(10));
        float labelWidth = 0f;
        for (PieEntry entry : entries) {
            if (entry.getLabel() != null) {
                labelWidth = Math.max(labelWidth, paint.measureText(entry.getLabel()));
            }
        }
        legendWidth = dp(legend.getXEntrySpace()) + dp(8) + dp(4) + labelWidth + dp(4);
        float pieWidth = getWidth() - legendWidth;
        centerX = pieWidth / 2f;
        centerY = getHeight() / 2f;
        float shift = dp(data.getDataSet().getSelectionShift());
        radius = Math.max(0f, Math.min(pieWidth, getHeight()) / 2f - shift - dp(4));
    }

    /** The slice under (x, y) by the pie's full angles, or -1 when the point is off the slices. */
    private int sliceAt(float x, float y) {
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        if (entries == null || entries.isEmpty()) {
            return -1;
        }
        layoutPie(entries);
        float total = total(entries);
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        if (total <= 0f || distance > radius || distance < holeRadius) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        float fromStart = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            end += Math.abs(entries.get(i).getY()) / total * 360f;
            if (fromStart < end) {
                return i;
            }
        }
        return entries.size() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // A tap always selects the slice under it. The library deselects when the same
                // slice is tapped again, and it also turns the pie on a drag, which this stub does
                // not do.
                selectedIndex = sliceAt(event.getX(), event.getY());
                invalidate();
                if (listener != null) {
                    if (selectedIndex >= 0) {
                        PieEntry entry = data.getDataSet().getEntries().get(selectedIndex);
                        listener.onValueSelected(entry, new Highlight());
                    } else {
                        listener.onNothingSelected();
                    }
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
