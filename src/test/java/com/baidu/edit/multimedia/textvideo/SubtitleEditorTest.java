package com.baidu.edit.multimedia.textvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorModel;
import com.baidu.edit.multimedia.textvideo.view.DragSubtitleLayout;
import com.baidu.edit.multimedia.textvideo.view.SubtitleEditLayout;
import com.baidu.edit.multimedia.textvideo.view.SubtitleEditToolView;
import com.baidu.edit.multimedia.textvideo.view.SubtitleStyleToolView;
import com.baidu.edit.multimedia.textvideo.view.shaft.MultiSubtitleLayout;
import com.baidu.edit.multimedia.textvideo.view.shaft.VideoShaft;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baiduyun.api.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 8: the subtitle editor's jobs, from its buttons on the running edit screen. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEditorTest {

    private UgcVideoPreviewActivity act;
    private VlogEditManager player;
    private SubtitleEditLayout editor;
    private String video;

    @Before
    public void makeVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        file.createNewFile();
        video = file.getPath();
        DataSource source = DataSource.toDataSource(video);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
    }

    /** Opens the screen on the current draft (this video, these subtitles) as the app does. */
    private void open(String name, SubTitleUnit... draftUnits) {
        VideoDraftBean draft = new VideoDraftBean();
        draft.setVideoPath(video);
        if (draftUnits.length > 0) {
            draft.setVideoSubtitleData(SubTitleUnit.arrayToJson(java.util.Arrays.asList(draftUnits)));
        }
        CurrentVideoBeanManager.setVideoDraftBean(draft);
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), name);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        act = Robolectric.buildActivity(UgcVideoPreviewActivity.class, intent).setup().get();
        idle(100);
        player = act.getVlogEditManager();
        editor = act.findViewById(R.id.ugc_preview_subtitle_layout);
    }

    /** Opens the editor; with no subtitles and no audio track recognition fails at once. */
    private void openEditor(SubTitleUnit... draftUnits) {
        open(null, draftUnits);
        click(act.findViewById(R.id.ugc_capture_subtitle));
        waitFor(() -> !loadingShowing());
        idle(600);
    }

    private static SubTitleUnit unit(String line, long start, long end) {
        SubTitleUnit unit = new SubTitleUnit();
        unit.line = line;
        unit.startTime = start;
        unit.endTime = end;
        return unit;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
            SystemClock.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle(600);
    }

    private boolean loadingShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.cancel_loading) != null;
    }

    private void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ugc_capture_common_dialog_okbtn));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<T> type) {
        return (T) find(act.getWindow().getDecorView(), type);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.getVisibility() != View.GONE || type.isInstance(view) && view instanceof SubtitleEditToolView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private SubTitleUnit shown() {
        return find(DragSubtitleLayout.class).getSubTitleUnit();
    }

    private void type(String chinese) {
        SubtitleEditToolView tool = find(SubtitleEditToolView.class);
        ((EditText) tool.findViewById(R.id.et_chinese_subtitle)).setText(chinese);
        click(tool.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_right));
    }

    private void addByHand(String line) {
        click(editor.findViewById(R.id.layout_manual_subtitle));
        type(line);
    }

    private List<SubTitleUnit> saved() {
        click(editor.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_right));
        return SubTitleUnit.parseArray(CurrentVideoBeanManager.getCurrentEditDraft().getVideoSubtitleData());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
