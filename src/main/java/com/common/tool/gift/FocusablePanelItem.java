package com.common.tool.gift;

/**
 * A lucky-draw panel cell that shows whether the moving focus is on it.
 */
public interface FocusablePanelItem {
    /**
     * Called with true when the focus reaches this cell and false when it leaves it.
     */
    void setFocus(boolean focus);
}
