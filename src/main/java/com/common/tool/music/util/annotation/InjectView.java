package com.common.tool.music.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that ViewUtil.bind fills with the view of this id, like BindView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    /**
     * The layout view id. Read by reflection at runtime, which is why retention is RUNTIME.
     */
    int id();
}
