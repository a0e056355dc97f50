package com.baidu.ar;

/** Stands in for the AR mixer's input (the camera frames it reads); it carries nothing here. */
public class DuMixInput {
}
