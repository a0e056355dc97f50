package com.baidu.arview.utils;

import com.baidu.processor.util.UiUtil;

/** The AR view code's name for UiUtil. */
public class UIUtils extends UiUtil {
}
