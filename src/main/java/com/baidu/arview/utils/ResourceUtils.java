package com.baidu.arview.utils;

import com.baidu.arview.custom.ContextConstant;

/** Looks resources up by name. */
public class ResourceUtils {

    /** The drawable named name, or 0 when there is none. */
    public static int getDrawableId(String name) {
        return ContextConstant.getContext().getResources()
                .getIdentifier(name, "drawable", ContextConstant.getContext().getPackageName());
    }
}
