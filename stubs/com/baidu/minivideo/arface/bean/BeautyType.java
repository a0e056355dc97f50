package com.baidu.minivideo.arface.bean;

/** Stand-in for the AR engine's beauty parameter keys: skin, face shape and makeup values. */
public enum BeautyType {
    whiten, smooth, eye, thinFace,
    threeCounts, upCount, middleCount, downCount,
    faceWidth, chinHeight, jawAngleWidth,
    eyeDistance, eyeAngle, eyebrowDistance,
    mouthWidth, noseWidth, noseLength, cheekboneWidth,
    globalScaleValue, lipsMask
}
