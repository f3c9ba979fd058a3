package com.common.tool.music.adapter;

public interface OnMoreClickListener {
    /**
     * position is the adapter row whose "more" button was tapped.
     */
    void onMoreClick(int position);
}
