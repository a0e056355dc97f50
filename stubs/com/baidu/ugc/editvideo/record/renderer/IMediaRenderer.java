package com.baidu.ugc.editvideo.record.renderer;

/** Stand-in for the edit engine's renderer interface (draws a layer of the preview). */
public interface IMediaRenderer {
}
