package com.common.tool.music.enums;

/**
 * Decides which of the list, loading or failure views ViewUtil.changeViewState shows.
 */
public enum LoadState {
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAIL
}
