// Stand-in for the unserved com.roughike:bottom-bar library: a row whose direct child views are the tabs.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Treats its direct child views as tabs: a tap marks the chosen one selected and reports its view
 * id, as does setting the listener.
 */
public class BottomBar extends LinearLayout {

    private OnTabSelectListener listener;
    private int current;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> L(position));
        }
        mark();
    }

    public void setDefaultTabPosition(int position) {
        current = position;
        mark();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (current < getChildCount())
            listener.onTabSelected(getChildAt(current).getId());
    }

    public void M(int position, boolean animate) {
        L(position);
    }

    public void L(int position) {
        current = position;
        mark();
        if (listener != null)
            listener.onTabSelected(getChildAt(position).getId());
    }

    public int getCurrentTabPosition() {
        return current;
    }

    public int getTabCount() {
        return getChildCount();
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == current);
    }
}
