// Stand-in for the unserved com.roughike:bottom-bar library: told the view id of the tab just selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
