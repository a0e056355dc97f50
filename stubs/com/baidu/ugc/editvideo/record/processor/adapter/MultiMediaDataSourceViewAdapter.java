package com.baidu.ugc.editvideo.record.processor.adapter;

import com.baidu.ugc.editvideo.record.processor.AEffectProcessor;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baidu.ugc.editvideo.record.processor.IEffectProcessor;
import com.baidu.ugc.editvideo.record.renderer.IMediaRenderer;

import java.util.List;

/** Stand-in for the edit engine's view adapter that builds the preview's processor chain and renderers. */
public class MultiMediaDataSourceViewAdapter {
    public MultiMediaDataSourceViewAdapter(boolean isEdit) {
    }

    /** Adds the AR edit processor and the effect processor; this stand-in has no renderers. */
    public void buildProcessorsAndRenderers(List<IEffectProcessor> processors, List<IMediaRenderer> renderers,
                                            boolean withAr) {
        if (withAr) {
            processors.add(new AREditProcessor());
        }
        processors.add(new AEffectProcessor());
    }
}
