package com.baidu.arview.custom;

/** The AR view code's name for com.baidu.ugc.utils.ResourceReader. */
public class ResourceReader extends com.baidu.ugc.utils.ResourceReader {
}
