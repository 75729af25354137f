/*
 * Draws barCount evenly spaced vertical bars across its bounds and fills those that the Drawable
 * level has reached; onLevelChange invalidates, so every setLevel repaints.
 */
package com.selnevia.Grow_height.modle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LevelBarDrawable extends Drawable {
    private int barCount = 0;
    Paint paint = new Paint();
    
    LevelBarDrawable(int bars) {
        this.barCount = bars;
    }

    public void draw(Canvas canvas) {
        int level = getLevel();
        Rect bounds = getBounds();
        float width = (float) bounds.width();
        // Bar i turns opaque once level reaches (i+1)*10000/barCount: with 5 bars and level 6000,
        // the thresholds 2000, 4000 and 6000 pass, so three bars fill. A barCount of 0 draws
        // nothing.
        for (int i = 0; i < this.barCount; i++) {
            float l = (((float) i) * width) / ((float) this.barCount);
            // Each bar spans 90% of its slot, which leaves a gap; with width 100 and 5 bars, bar 1
            // runs from 20 to 38.
            float r = l + (0.9f * width) / ((float) this.barCount);
            // Bars up to the current level are opaque black, the rest translucent.
            this.paint.setColor((((i + 1) * 10000) / this.barCount) > level ? 1140915968 : Color.BLACK);
            canvas.drawRect(l, (float) bounds.top, r, (float) bounds.bottom, this.paint);
        }
    }

    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
