package com.selnevia.Grow_height.modle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The weight scroller of the height and weight screen. When the finger lifts it settles on the
 * nearest whole step, so the weight shown stops on a whole number.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onTouchReleased() {
        // One kilogram is 7 dp of scrolling (see Activity_GetHeight_Weight.onScrollChanged).
        float step = 7 * getResources().getDisplayMetrics().density;
        smoothScrollTo(Math.round(Math.round(getScrollX() / step) * step), getScrollY());
    }
}
