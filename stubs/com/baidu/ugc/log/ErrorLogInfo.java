package com.baidu.ugc.log;

/** Stand-in for the media engine's error record: the mixer stand-in writes why it failed. */
public class ErrorLogInfo {

    public String msg;
}
