package com.baidu.ar.capture;

/** Stands in for the AR engine's photo-capture result; nothing here captures. */
public interface ICaptureResult {
}
