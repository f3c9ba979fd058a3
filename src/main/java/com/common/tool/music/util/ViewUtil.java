package com.common.tool.music.util;

import android.app.Activity;
import android.view.View;

import com.common.tool.music.enums.LoadState;
import com.common.tool.music.util.annotation.BindView;
import com.common.tool.music.util.annotation.InjectView;

import java.lang.reflect.Field;

public class ViewUtil {

    /**
     * Shows the view that fits the load state and hides the other two.
     */
    public static void changeViewState(View success, View loading, View fail, LoadState state) {
        // Exactly one of the three is visible; the others are GONE and take no space.
        success.setVisibility(state == LoadState.LOAD_SUCCESS ? View.VISIBLE : View.GONE);
        loading.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
        fail.setVisibility(state == LoadState.LOAD_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the activity's fields marked @BindView or @InjectView (its own and its bases') with
     * the views of their ids.
     */
    public static void bind(Activity activity) {
        // Walks up to Activity but not into it, so fields declared in bases such as
        // MusicBaseActivity are bound too.
        for (Class<?> type = activity.getClass(); type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (bindView == null && injectView == null) {
                    continue;
                }
                // BindView wins when a field carries both annotations.
                int id = bindView != null ? bindView.id() : injectView.id();
                try {
                    // The fields are private, so access is opened first.
                    field.setAccessible(true);
                    // An id missing from the layout leaves the field null.
                    field.set(activity, activity.findViewById(id));
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked, so callers of setContentView need not handle it.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
