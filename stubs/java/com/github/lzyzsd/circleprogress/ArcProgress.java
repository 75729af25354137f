// Stand-in for the unserved com.github.lzyzsd:circleprogress library: a 270-degree arc filled to progress/max, with the value in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ArcProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth = 4 * getResources().getDisplayMetrics().density;
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    private int textColor = Color.WHITE;
    private int finishedColor = Color.WHITE;
    private String suffix = "%";
    private int progress;
    private int max = 100;

    /**
     * The attributes go only to View and are never read here, unlike the library, which applies
     * its XML attributes in its constructor.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    public void setSuffixText(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    /**
     * The value is stored as given; the library wraps a value above max by taking it modulo max,
     * while this stub only caps the drawn arc.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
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
        float r = Math.min(cx, cy) - strokeWidth / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(finishedColor);
        canvas.drawArc(oval, 135, 270f * Math.min(progress, max) / max, false, paint);
        if (textSize > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress + suffix, cx, cy + textSize / 3, paint);
        }
    }
}
