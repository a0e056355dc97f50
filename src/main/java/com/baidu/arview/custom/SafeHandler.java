package com.baidu.arview.custom;

/** The AR view code's name for com.baidu.ugc.utils.SafeHandler; getInst() gives the one main-thread handler. */
public class SafeHandler extends com.baidu.ugc.utils.SafeHandler {
}
