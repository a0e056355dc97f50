package com.baidu.arview.utils;

/** The AR view code's name for com.baidu.ugc.utils.FileUtils. */
public class FileUtils extends com.baidu.ugc.utils.FileUtils {
}
