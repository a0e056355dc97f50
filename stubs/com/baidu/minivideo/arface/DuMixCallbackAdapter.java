package com.baidu.minivideo.arface;

import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;

/** Stands in for the AR mixer's callback adapter: the callbacks the recorder gives have empty bodies. */
public class DuMixCallbackAdapter {
    /** The AR mixer is set up (result true) or failed to set up, with its input and output. */
    public void onSetup(boolean result, DuMixInput input, DuMixOutput output) {
    }
}
