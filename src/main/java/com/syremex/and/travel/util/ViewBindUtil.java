package com.syremex.and.travel.util;

import android.view.View;

import com.syremex.and.travel.R;

import java.lang.reflect.Field;

/**
 * Binds views by name: each View field that the target declares gets the view under root whose
 * id has the field's name. Fields with no such id or view are left as they are.
 */
public class ViewBindUtil {

    public static void bindViews(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                int id = R.id.class.getField(field.getName()).getInt(null);
                View view = root.findViewById(id);
                if (view != null && field.getType().isInstance(view)) {
                    field.setAccessible(true);
                    field.set(target, view);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // no id of that name
            }
        }
    }
}
