package com.syremex.and.travel.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入一个View
 * 示例：
 * @ViewById(R.id.my_text)
 * TextView text;
 * @ViewById(R.id.my_button)
 * Button button;
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
    /**
     * The view id to bind. RUNTIME retention keeps it readable by reflection.
     */
    int value();
}
