package com.baidu.license.download.utils;

/** The subtitle code's name for com.baidu.ugc.utils.LogUtils. */
public class LogUtils extends com.baidu.ugc.utils.LogUtils {
}
