package com.baidu.feedcv.aiphoto.api;

/** Stand-in for the AI photo SDK's cover candidate. */
public class CoverSelectInfo {
}
