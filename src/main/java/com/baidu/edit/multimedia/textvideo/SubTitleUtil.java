/*
 * Computes how long the subtitle for one video segment lasts: the segment's span minus the
 * transition that has the same index.
 */
package com.baidu.edit.multimedia.textvideo;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.utils.ListUtils;

public class SubTitleUtil {

    public static long getSubTitleDurationByIndex (MediaTrack videoTrack, int index) {
        long duration = 0;
        // A negative index, a null track or an empty segment list all yield 0.
        if (index < 0) return duration;
        if (videoTrack != null && !ListUtils.isEmpty(videoTrack.mediaSegments)) {
            MediaSegment mediaSegment = ListUtils.getItem(videoTrack.mediaSegments, index);
            if (mediaSegment == null) return 0;
            // Transitions are looked up by the segment's own index; a null result counts as no
            // transition.
            MediaTransition mediaTransition = ListUtils.getItem(videoTrack.mediaTransitions, index);
            long transitionDuration = 0;
            if (mediaTransition != null) transitionDuration = mediaTransition.duration;
            // Example: start 1000, end 5000 and a transition of 500 give 3500; with no transition
            // at that index the result is 4000.
            duration = mediaSegment.end - mediaSegment.start - transitionDuration;
        }
        return duration;
    }

}
