/*
 * Drives the subtitle editor inside the running edit screen through Robolectric. makeVideo creates
 * an empty clip, registers its duration and size with the shadow metadata retriever, and names a
 * cache folder as the storage root. open then puts a draft holding that video and any given
 * subtitle units into CurrentVideoBeanManager, starts the edit screen the way the app does, and
 * keeps its player and subtitle layout. Tests press buttons, send touch events to the window,
 * timeline or strip, and read back the shown unit, the player state and the saved draft. Helpers
 * advance the main looper by fixed spans because the screen posts much of its work with delays.
 */
package com.baidu.edit.multimedia.textvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.preview.subtitle.selectcolor.ColorModel;
import com.baidu.edit.multimedia.textvideo.animation.Condition;
import com.baidu.edit.multimedia.textvideo.animation.EditEnterAnimationRunnable;
import com.baidu.edit.multimedia.textvideo.controller.ResolveSubtitleHelper;
import com.baidu.edit.multimedia.textvideo.controller.SelectTemplateController;
import com.baidu.edit.multimedia.textvideo.view.DragSubtitleLayout;
import com.baidu.edit.multimedia.textvideo.view.SubtitleEditLayout;
import com.baidu.edit.multimedia.textvideo.view.SubtitleEditToolView;
import com.baidu.edit.multimedia.textvideo.view.SubtitleStyleToolView;
import com.baidu.edit.multimedia.textvideo.view.shaft.MultiSubtitleLayout;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baiduyun.api.R;
import com.baidubce.services.bos.BosClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The subtitle editor's jobs, from its buttons on the running edit screen. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEditorTest {

    /**
     * Edit screen under test, rebuilt by each open.
     */
    private UgcVideoPreviewActivity act;
    /**
     * The screen's player; tests seek it and read its play time, subtitles and subtitle config.
     */
    private VlogEditManager player;
    /**
     * The subtitle editing layout inside the edit screen.
     */
    private SubtitleEditLayout editor;
    /**
     * Path of the clip file that the draft and shadow media data share.
     */
    private String video;

    @Before
    public void makeVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // The file only has to exist; its duration and size come from the shadow metadata
        // registered below.
        file.createNewFile();
        video = file.getPath();
        DataSource source = DataSource.toDataSource(video);
        // A 10000 ms duration, so the strip is 10 seconds long and a unit added at 9000 ends at
        // 10000.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Recognition uploads audio under this root, which
        // recognitionTurnsTheUploadedAudioIntoSubtitles checks.
        System.setProperty(BosClient.ROOT_PROPERTY, bos.getPath());
    }

    private final File bos = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bos");

    private void addAudioTrack() {
        // Gives the clip one mono 44.1 kHz AAC track of 20 zero bytes, so recognition has audio to
        // extract; without it recognition fails at once.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[20]);
    }

    /**
     * Forty rounds of 100 ms looper time plus 10 ms real sleep, letting background threads finish
     * and their posted results run.
     */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            idle(100);
            SystemClock.sleep(10);
        }
    }

    /** Opens the screen on the current draft (this video, these subtitles) as the app does. */
    private void open(String name, SubTitleUnit... draftUnits) {
        VideoDraftBean draft = new VideoDraftBean();
        draft.setVideoPath(video);
        // Subtitle data is only set when units are given.
        if (draftUnits.length > 0) {
            draft.setVideoSubtitleData(SubTitleUnit.arrayToJson(Arrays.asList(draftUnits)));
        }
        CurrentVideoBeanManager.setVideoDraftBean(draft);
        // Goes through the app's own launch call, then opens the intent it recorded, so extras
        // such as the name arrive as in the app.
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), name);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        act = Robolectric.buildActivity(UgcVideoPreviewActivity.class, intent).setup().get();
        // Lets posted setup run before the player and editor are looked up.
        idle(100);
        player = act.getVlogEditManager();
        editor = act.findViewById(R.id.ugc_preview_subtitle_layout);
    }

    /** Opens the editor; with no subtitles and no audio track recognition fails at once. */
    private void openEditor(SubTitleUnit... draftUnits) {
        open(null, draftUnits);
        // Opens the editor through the edit screen's subtitle button.
        click(act.findViewById(R.id.ugc_capture_subtitle));
        // The loading dialog is up while recognition runs and closes when it ends either way.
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
        // Advances the looper clock by ms, running every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Up to 300 rounds of 50 ms looper time and 20 ms real sleep, then asserts the condition,
        // failing the test if it never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
            SystemClock.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test here; the 600 ms then lets panel animations finish.
        assertTrue(view.performClick());
        idle(600);
    }

    private boolean loadingShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog is told apart from other dialogs by its cancel button.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.cancel_loading) != null;
    }

    private void confirmDialog() {
        // Presses OK on the shared confirm dialog that delete, clear and discard show.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ugc_capture_common_dialog_okbtn));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<T> type) {
        return (T) find(act.getWindow().getDecorView(), type);
    }

    private static View find(View view, Class<?> type) {
        // Depth-first, checking each view before its children, so the first match in layout order
        // is returned, the root included; null when nothing matches.
        if (type.isInstance(view)) {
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
        // The unit the preview currently shows, or null when none covers the playhead.
        return find(DragSubtitleLayout.class).getSubTitleUnit();
    }

    private void type(String chinese) {
        SubtitleEditToolView tool = find(SubtitleEditToolView.class);
        ((EditText) tool.findViewById(R.id.et_chinese_subtitle)).setText(chinese);
        // The right button of the tool's bottom bar confirms the typed text.
        click(tool.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_right));
    }

    private void addByHand(String line) {
        // The manual button adds a new unit at the playhead when none is shown there.
        click(editor.findViewById(R.id.layout_manual_subtitle));
        type(line);
    }

    private List<SubTitleUnit> saved() {
        // The editor's right button saves; the draft's subtitle data is then parsed back, which
        // gives null after everything was cleared.
        click(editor.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_right));
        return SubTitleUnit.parseArray(CurrentVideoBeanManager.getCurrentEditDraft().getVideoSubtitleData());
    }

    /** Taps the subtitle on the preview, which focuses it, and gives back the point tapped. */
    private float[] tapToFocus(DragSubtitleLayout drag) {
        View window = act.getWindow().getDecorView();
        // Five pixels inside the subtitle's top-left corner, taken from its window position.
        float x = drag.getCondition().leftInWindow + 5;
        float y = drag.getCondition().topInWindow + 5;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        idle(100);
        return new float[]{x, y};
    }

    private static void touch(View view, int action, float x, float y) {
        touch(view, action, x, y, SystemClock.uptimeMillis());
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time 0 and meta state 0; events go to the given view the way the system would
        // dispatch them.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once the view has handled it.
        event.recycle();
    }

    @Test
    public void opensEditorWithTheDraftsSubtitles() {
        openEditor(unit("草稿", 0, 1500));
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPlayTime());
        assertEquals("草稿", shown().line);
        MultiSubtitleLayout strip = editor.getVideoShaft().getSubtitleShaft().getMultiSubtitleLayout();
        // The strip is one UNIT_TIME_WIDTH per second of the 10 s clip, and opening shows no
        // toast.
        assertEquals(MultiSubtitleLayout.UNIT_TIME_WIDTH * 10, strip.getLayoutParams().width);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void recognitionFailsWithoutAudio() {
        openEditor();
        // No audio track means the failure toast and no unit on the preview.
        assertEquals(act.getString(R.string.extract_subtitle_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shown());
    }

    @Test
    public void recognitionTurnsTheUploadedAudioIntoSubtitles() {
        addAudioTrack();
        open(null);
        // Clicked directly rather than through click(), so the loading dialog is checked before
        // the looper runs on.
        act.findViewById(R.id.ugc_capture_subtitle).performClick();
        assertTrue(loadingShowing());
        waitFor(() -> !loadingShowing());
        idle(600);
        assertEquals("语音识别", shown().line);
        assertEquals("Speech", shown().engLine);
        // The extracted audio was uploaded under the subtitle folder of the storage root.
        assertTrue(new File(bos, "subtitle").isDirectory());
    }

    @Test
    public void cancellingTheLoadingDialogStopsRecognition() {
        addAudioTrack();
        open(null);
        act.findViewById(R.id.ugc_capture_subtitle).performClick();
        // Cancel is pressed while recognition is still loading.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_loading));
        settle();
        assertFalse(loadingShowing());
        assertNull(shown());
        // After cancelling, nothing was uploaded and no unit is shown.
        assertFalse(new File(bos, "subtitle").exists());
    }

    @Test
    public void aFailedResultReplyReportsTheFailure() {
        String[] failure = new String[1];
        // Only onFail should fire, with a message, for a reply whose success field is false.
        new ResolveSubtitleHelper(new ResolveSubtitleHelper.SubtitleResolveCallBack() {
            public void onCancel() {
            }

            public void onSuccess(List<SubTitleUnit> units) {
            }

            public void onFail(String msg) {
                failure[0] = msg;
            }
        }).getSubtitleResult("{\"success\":false}");
        assertNotNull(failure[0]);
    }

    @Test
    public void addsASubtitleByHandAtThePlayhead() {
        openEditor();
        // With the playhead at 9000 the hand-added unit runs from there to the clip's end, 9000 to
        // 10000.
        player.seek(9000);
        idle(100);
        addByHand("手动");
        assertEquals("手动", shown().line);
        assertEquals(9000, shown().startTime);
        assertEquals(10000, shown().endTime);
        assertEquals(SubtitleEditLayout.SubtitleOperateButtonState.STATE_HAS_SUBTITLE, editor.getSubtitleOperateButtonState());
        // Just before that unit, the manual-add button is disabled.
        player.seek(8900);
        idle(100);
        assertFalse(editor.getLayoutManualSubtitle().isEnabled());
    }

    @Test
    public void editsTheTextOfTheCurrentSubtitle() {
        openEditor(unit("旧", 0, 1500));
        // This button opens the edit tool filled with the current unit's text.
        click(editor.findViewById(R.id.layout_intelligent_subtitle));
        EditText chinese = find(SubtitleEditToolView.class).findViewById(R.id.et_chinese_subtitle);
        assertEquals("旧", chinese.getText().toString());
        type("新");
        assertEquals("新", shown().line);
        // The new text is shown on the preview and also reaches the draft on save.
        assertEquals("新", saved().get(0).line);
    }

    @Test
    public void stylesTheCurrentSubtitleAndCancelRestores() {
        openEditor(unit("样式", 0, 1500));
        // Colour before any style change, kept to show the pick differs from it.
        int white = shown().textColor;
        click(editor.findViewById(R.id.layout_style_subtitle));
        SubtitleStyleToolView style = find(SubtitleStyleToolView.class);
        RecyclerView colours = style.findViewById(R.id.recycleView_word_color);
        // Colour item 1 in the list matches entry 1 of ColorModel's list.
        click(colours.getChildAt(1).findViewById(R.id.id_item_color_view));
        click(style.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_right));
        int picked = ColorModel.getColorList().get(1).getColor();
        assertEquals(picked, shown().textColor);
        click(editor.findViewById(R.id.layout_style_subtitle));
        click(colours.getChildAt(2).findViewById(R.id.id_item_color_view));
        // Picking item 2 and then the left button cancels, leaving the colour confirmed before.
        click(style.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_left));
        assertEquals(picked, shown().textColor);
        assertTrue(picked != white);
    }

    @Test
    public void restoresTheTemplateThatSharesAnotherTemplatesColour() {
        openEditor();
        // A controller on a fresh RecyclerView; selecting entry 5 must give back position 5, not
        // an earlier entry with the same colour.
        SelectTemplateController templates = new SelectTemplateController(new RecyclerView(act), act);
        templates.setItemLastSelected(templates.getList().get(5));
        idle(200);
        assertEquals(5, templates.getPosition());
    }

    @Test
    public void enterAnimationPlaysForAViewAtTheWindowEdge() {
        openEditor();
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        assertEquals(0, at[0]);
        // Run synchronously on a condition half the editor's width wide; the expected scaleX of
        // 0.5 follows from that half width.
        new EditEnterAnimationRunnable(new Condition(0, 0, editor.getMeasuredWidth() / 2, 10), editor).run();
        assertEquals(0.5f, editor.getScaleX(), 0.01f);
    }

    @Test
    public void dragsTheSubtitleOnThePreviewAndSavesItAsPixels() {
        openEditor(unit("拖", 0, 1500));
        DragSubtitleLayout drag = find(DragSubtitleLayout.class);
        View window = act.getWindow().getDecorView();
        // The subtitle has to be focused before a drag moves it.
        float[] at = tapToFocus(drag);
        float x = at[0];
        float y = at[1];
        assertTrue(drag.isTextFocus());
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        // Moves the subtitle 30 px left and 60 px up.
        touch(window, MotionEvent.ACTION_MOVE, x - 30, y - 60);
        touch(window, MotionEvent.ACTION_UP, x - 30, y - 60);
        SubTitleUnit moved = shown();
        assertTrue(moved.leftPercent >= 0 && moved.topPercent >= 0);
        View video = act.findViewById(R.id.ugc_capture_preview_video_view);
        SubTitleUnit saved = saved().get(0);
        // Saved pixels are (leftPercent + leftPaddingPercent) times the video view's width, cut to
        // int: with 0.1 and 0.02 on 720 px, 86.4 gives 86.
        assertEquals((int) ((moved.leftPercent + moved.leftPaddingPercent) * video.getMeasuredWidth()), saved.x);
        assertEquals((int) ((moved.topPercent + moved.topPaddingPercent) * video.getMeasuredHeight()), saved.y);
    }

    @Test
    public void refreshAfterADragToTheTopKeepsTheSubtitleWhereItWas() {
        openEditor(unit("拖", 0, 1500));
        DragSubtitleLayout drag = find(DragSubtitleLayout.class);
        View window = act.getWindow().getDecorView();
        float[] at = tapToFocus(drag);
        float x = at[0];
        float y = at[1];
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        // A 200 px move up runs past the top, so topPercent stops at 0.
        touch(window, MotionEvent.ACTION_MOVE, x - 30, y - 200);
        idle(100);
        touch(window, MotionEvent.ACTION_UP, x - 30, y - 200);
        idle(100);
        assertEquals(0, shown().topPercent, 0);
        float left = shown().leftPercent;
        click(editor.findViewById(R.id.layout_intelligent_subtitle));
        type("推");
        // Retyping the text keeps the left position within 0.01.
        assertEquals(left, shown().leftPercent, 0.01);
    }

    @Test
    public void aTapWhereTheHiddenDeleteIconWasDeletesNothing() {
        openEditor(unit("删", 0, 1500));
        DragSubtitleLayout drag = find(DragSubtitleLayout.class);
        View window = act.getWindow().getDecorView();
        float[] at = tapToFocus(drag);
        float x = at[0];
        float y = at[1];
        int[] icon = new int[2];
        // Child 2 of the drag layout is read while the subtitle is focused, to record where the
        // delete icon was.
        drag.getChildAt(2).getLocationInWindow(icon);
        // A tap 100 px above the subtitle takes its focus away.
        touch(window, MotionEvent.ACTION_DOWN, x, y - 100);
        touch(window, MotionEvent.ACTION_UP, x, y - 100);
        idle(100);
        assertFalse(drag.isTextFocus());
        // Tapping where the icon was now opens no confirm dialog.
        touch(window, MotionEvent.ACTION_DOWN, icon[0] + 5, icon[1] + 5);
        touch(window, MotionEvent.ACTION_UP, icon[0] + 5, icon[1] + 5);
        idle(100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deletesOneSubtitleThenClearsAll() {
        openEditor(unit("一", 0, 1500), unit("二", 3000, 4500));
        // With a unit under the playhead, the manual button deletes that unit after a
        // confirmation.
        click(editor.findViewById(R.id.layout_manual_subtitle));
        confirmDialog();
        assertNull(shown());
        assertEquals(SubtitleEditLayout.SubtitleOperateButtonState.STATE_NO_SUBTITLE, editor.getSubtitleOperateButtonState());
        // 3500 falls inside the second unit, 3000 to 4500.
        player.seek(3500);
        idle(100);
        assertEquals("二", shown().line);
        click(editor.findViewById(R.id.layout_clear_subtitle));
        confirmDialog();
        assertNull(shown());
        assertFalse(editor.getClearSubtitleLayout().isEnabled());
        // After clearing all units, the draft's subtitle data parses to null.
        assertNull(saved());
    }

    @Test
    public void switchesBilingualOn() {
        openEditor(unit("双", 0, 1500));
        click(editor.findViewById(R.id.layout_switch_language));
        // Turning bilingual on sets the player's English flag, selects the switch, and shows the
        // English field in the edit tool.
        assertTrue(player.getSubtitleConfig().mIsNeedEng);
        assertTrue(editor.getSwitchLanguageLayout().isSelected());
        click(editor.findViewById(R.id.layout_intelligent_subtitle));
        assertEquals(View.VISIBLE, find(SubtitleEditToolView.class).findViewById(R.id.et_english_subtitle).getVisibility());
    }

    @Test
    public void playsPausesAndShowsTheUnitUnderThePlayhead() {
        openEditor(unit("播", 0, 1500));
        click(editor.findViewById(R.id.play_control_btn));
        assertTrue(player.isPlaying());
        click(editor.findViewById(R.id.play_control_btn));
        assertFalse(player.isPlaying());
        player.seek(3000);
        idle(100);
        // No unit covers 3000, since the only one ends at 1500.
        assertNull(shown());
        player.seek(500);
        idle(100);
        assertEquals("播", shown().line);
        View timeline = editor.getVideoShaft().getVideoHSVContainer();
        // Dragging the timeline 200 px left scrolls it forward, so the play time ends past 500.
        touch(timeline, MotionEvent.ACTION_DOWN, 300, 20);
        touch(timeline, MotionEvent.ACTION_MOVE, 200, 20);
        touch(timeline, MotionEvent.ACTION_MOVE, 100, 20);
        touch(timeline, MotionEvent.ACTION_UP, 100, 20);
        idle(100);
        assertTrue(player.getCurrentPlayTime() > 500);
    }

    @Test
    public void aFlungTimelineReportsWhereItComesToRest() {
        openEditor(unit("甩", 0, 1500));
        View timeline = editor.getVideoShaft().getVideoHSVContainer();
        long t = SystemClock.uptimeMillis();
        // Events 20 ms apart, each 15 px further left, give the timeline a velocity to fling with.
        touch(timeline, MotionEvent.ACTION_DOWN, 300, 20, t);
        touch(timeline, MotionEvent.ACTION_MOVE, 285, 20, t + 20);
        touch(timeline, MotionEvent.ACTION_MOVE, 270, 20, t + 40);
        touch(timeline, MotionEvent.ACTION_UP, 255, 20, t + 60);
        // The host draws no frames, so each 16 ms frame here draws the timeline, which moves its
        // scroller.
        ShadowChoreographer.setPaused(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws the shaft each frame and reposts itself until 100 frames have run.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            private int frames;

            @Override
            public void doFrame(long frameTimeNanos) {
                editor.getVideoShaft().draw(canvas);
                if (++frames < 100) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
        // 100 steps of 16 ms, so each frame callback falls due once.
        for (int i = 0; i < 100; i++) {
            idle(16);
        }
        int width = editor.getVideoShaft().getSubtitleShaft().getMultiSubtitleLayoutWidth();
        assertTrue(timeline.getScrollX() > 100);
        // Polling ends at the first 20 ms without a pixel of movement, which at the fling's slow
        // tail can come a few pixels before it rests.
        assertEquals(timeline.getScrollX() * 10000L / width, player.getCurrentPlayTime(), 5 * 10000.0 / width);
    }

    @Test
    public void changesTimingOnTheStrip() {
        openEditor(unit("轴", 1000, 2000));
        MultiSubtitleLayout strip = editor.getVideoShaft().getSubtitleShaft().getMultiSubtitleLayout();
        // Pixels per second on the strip.
        float second = MultiSubtitleLayout.UNIT_TIME_WIDTH;
        touch(strip, MotionEvent.ACTION_DOWN, 1.5f * second, 5);
        touch(strip, MotionEvent.ACTION_UP, 1.5f * second, 5);
        idle(100);
        assertEquals(1050, player.getCurrentPlayTime());
        touch(strip, MotionEvent.ACTION_DOWN, 2 * second, 5);
        touch(strip, MotionEvent.ACTION_MOVE, 3.5f * second, 5);
        touch(strip, MotionEvent.ACTION_UP, 3.5f * second, 5);
        idle(100);
        assertEquals(3500 - 342, player.getCurrentPlayTime());
        touch(strip, MotionEvent.ACTION_DOWN, second, 5);
        touch(strip, MotionEvent.ACTION_MOVE, 4 * second, 5);
        touch(strip, MotionEvent.ACTION_UP, 4 * second, 5);
        assertEquals(3200, saved().get(0).startTime);
    }

    @Test
    public void playAfterAStripTapLeavesNoFocusFrame() {
        openEditor(unit("轴", 1000, 2000));
        MultiSubtitleLayout strip = editor.getVideoShaft().getSubtitleShaft().getMultiSubtitleLayout();
        touch(strip, MotionEvent.ACTION_DOWN, 1.5f * MultiSubtitleLayout.UNIT_TIME_WIDTH, 5);
        touch(strip, MotionEvent.ACTION_UP, 1.5f * MultiSubtitleLayout.UNIT_TIME_WIDTH, 5);
        idle(100);
        // Starting playback right after a strip tap must leave the subtitle unfocused.
        click(editor.findViewById(R.id.play_control_btn));
        assertFalse(find(DragSubtitleLayout.class).isTextFocus());
    }

    @Test
    public void discardAsksAfterATimingOnlyChange() {
        openEditor(unit("轴", 1000, 2000));
        MultiSubtitleLayout strip = editor.getVideoShaft().getSubtitleShaft().getMultiSubtitleLayout();
        float second = MultiSubtitleLayout.UNIT_TIME_WIDTH;
        touch(strip, MotionEvent.ACTION_DOWN, 1.5f * second, 5);
        touch(strip, MotionEvent.ACTION_UP, 1.5f * second, 5);
        touch(strip, MotionEvent.ACTION_DOWN, 2 * second, 5);
        touch(strip, MotionEvent.ACTION_MOVE, 3.5f * second, 5);
        touch(strip, MotionEvent.ACTION_UP, 3.5f * second, 5);
        // The left button after a timing-only change asks first, so the editor stays open.
        click(editor.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_left));
        assertEquals(View.VISIBLE, editor.getVisibility());
    }

    @Test
    public void saveWritesPlayerAndDraft() {
        openEditor();
        addByHand("存");
        List<SubTitleUnit> saved = saved();
        assertEquals("存", saved.get(0).line);
        // Saving writes the units to the player as well as the draft, and stores a subtitle
        // config.
        assertEquals("存", player.getSubtitle().get(0).line);
        assertNotNull(CurrentVideoBeanManager.getCurrentEditDraft().getVideoSubtitleConfig());
        // The edit screen's subtitle icon switches to the completed image and the editor closes.
        assertEquals(R.mipmap.icon_zimu_complete,
                shadowOf(((android.widget.ImageView) act.findViewById(R.id.ugc_capture_iv)).getDrawable()).getCreatedFromResId());
        assertFalse(editor.getVisibility() == View.VISIBLE);
    }

    @Test
    public void discardAsksAndRestoresAndBackClosesThePanelFirst() {
        openEditor(unit("原", 0, 1500));
        click(editor.findViewById(R.id.layout_intelligent_subtitle));
        // Back first closes only the open tool panel, leaving the editor visible.
        act.onBackPressed();
        idle(600);
        assertEquals(View.GONE, find(SubtitleEditToolView.class).getVisibility());
        assertEquals(View.VISIBLE, editor.getVisibility());
        click(editor.findViewById(R.id.layout_intelligent_subtitle));
        type("改");
        // Discarding and confirming restores the original text in both the draft and the player.
        click(editor.findViewById(R.id.bottom_operate_bar).findViewById(R.id.layout_left));
        confirmDialog();
        assertEquals("原", SubTitleUnit.parseArray(CurrentVideoBeanManager.getCurrentEditDraft().getVideoSubtitleData()).get(0).line);
        assertEquals("原", player.getSubtitle().get(0).line);
    }

    @Test
    public void messageFromTheIntentOpensTheEditorBilingual() {
        // A name given in the launch intent opens the editor straight away with bilingual on,
        // without the subtitle button.
        open("双语", unit("消息", 0, 1500));
        idle(600);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertTrue(player.getSubtitleConfig().mIsNeedEng);
    }
}
