// Stand-in for the unserved com.github.lzyzsd:circleprogress library: a ring filled to progress/max, with the percentage inside when asked.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float finishedWidth = 4 * getResources().getDisplayMetrics().density;
    private float unfinishedWidth = finishedWidth;
    private int unfinishedColor = Color.LTGRAY;
    private boolean showText;
    private float progress;
    private int max = 100;

    /**
     * The attributes reach only View; the library reads its XML attributes here, but this stub
     * does not.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
        invalidate();
    }

    public void setFinishedStrokeWidth(float finishedWidth) {
        this.finishedWidth = finishedWidth;
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float unfinishedWidth) {
        this.unfinishedWidth = unfinishedWidth;
        invalidate();
    }

    /**
     * The value is kept as given; the library wraps a value above max modulo max, while here only
     * the drawn ring is capped.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - Math.max(finishedWidth, unfinishedWidth) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unfinishedColor);
        paint.setStrokeWidth(unfinishedWidth);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(finishedWidth);
        canvas.drawArc(oval, -90, 360 * Math.min(progress, max) / max, false, paint);
        if (showText) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(r / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((int) progress + "%", cx, cy + r / 6, paint);
        }
    }
}
