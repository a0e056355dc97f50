package com.baidu.ar;

/** Stands in for the AR mixer's output (the surface it draws to); it carries nothing here. */
public class DuMixOutput {
}
