/*
 * Makes the image sit centred on its line of text. getSize runs during layout and widens the
 * line's font metrics until the drawable fits around the text's vertical centre. draw then places
 * the drawable halfway between the top and bottom that this layout produced.
 */
package com.selnoro.easymoneytracker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred vertically on its line rather than on the baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // Grow the line around the text's centre so an image taller than the text fits.
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            // Worked example: ascent -30 and descent 10 give centerY -10. A 60px image gives
            // halfHeight 30, so the ascent becomes -40 and the descent 20, which makes the line
            // taller than the text alone.
            int centerY = paintFm.ascent + (paintFm.descent - paintFm.ascent) / 2;
            int halfHeight = rect.height() / 2;
            fm.ascent = Math.min(paintFm.ascent, centerY - halfHeight);
            fm.descent = Math.max(paintFm.descent, centerY + halfHeight);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The span's width is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // The offset centres the image in the line box; for example, top 0, bottom 60 and an image
        // 40 high give an offset of 10.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
