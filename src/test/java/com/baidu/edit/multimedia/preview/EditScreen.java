/*
 * Opens the edit screen the way the shooting screen does. It fakes a 10 s 720x1280 clip through
 * the shadow metadata retriever and lets launchActivity record the start intent. It then builds
 * the activity from that intent and runs the paused main looper for 100 ms. Tests drive the screen
 * through the static helpers, which advance the main looper after acting, and read the activity's
 * private state by reflection.
 */
package com.baidu.edit.multimedia.preview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baidu.ugc.editvideo.record.processor.IEffectProcessor;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: opens the edit screen on a 10 s clip as the shooting screen does, and drives it. */
public final class EditScreen {
    public final UgcVideoPreviewActivity activity;

    public EditScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getFilesDir(), "clip.mp4");
        clip.createNewFile();
        // The file stays empty; duration, width and height come only from these shadow entries,
        // which are keyed by path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        UgcVideoPreviewActivity.launchActivity(app, clip.getPath(), null);
        // Under Robolectric, launchActivity only records the intent, so it is taken back here and
        // used to build the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, intent).setup().get();
        idle(100);
    }

    /**
     * Advances the main looper's clock by ms, running every task due in that time.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background work finish: runs the main looper until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 300 rounds of 10 ms real sleep plus 10 ms of looper time, about 3 s of
        // each, so background threads and posted work both get a chance to progress.
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            idle(10);
        }
        fail("timed out");
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    public void click(int id) {
        click(view(id));
    }

    public static void click(View v) {
        v.performClick();
        // 600 ms of looper time lets delayed work started by the click run.
        idle(600);
    }

    /** Taps the list's row as a finger would, once the list has laid it out. */
    public static void clickRow(RecyclerView list, int position) throws Exception {
        waitFor(() -> {
            // A list that is not attached is never laid out on its own. Each round therefore
            // measures it 1080 px wide and up to 400 px tall, then lays it out, until the row's
            // view holder exists.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    public static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    public VlogEditManager player() {
        // Reads the activity's private player field; the cast follows the declared return type.
        return ReflectionHelpers.getField(activity, "mVlogEditManager");
    }

    public AREditProcessor arProcessor() {
        List<IEffectProcessor> processors = ReflectionHelpers.getField(activity, "mProcessors");
        for (IEffectProcessor p : processors) {
            if (p instanceof AREditProcessor) {
                return (AREditProcessor) p;
            }
        }
        // Null when the activity holds no AR processor.
        return null;
    }

    public <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }
}
