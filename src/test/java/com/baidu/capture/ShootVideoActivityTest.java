/*
 * Drives the shooting activity under Robolectric. Each test starts it from a fresh intent with
 * camera permission granted, advances the main looper's clock by hand, feeds it hand-built touch
 * events, and reads the recorder's private fields by reflection to check what the screen passed
 * on. The helpers carry that flow: start creates and resumes the activity, then runs the tasks
 * already due; idle moves the clock; touch and tap forge one-finger or multi-finger events.
 */
package com.baidu.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.fragment.StickerFragment;
import com.baidu.processor.UgcFileManager;
import com.baidu.ugc.record.RecordManager;
import com.baiduyun.api.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The shooting screen's jobs, from the screen's start as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShootVideoActivityTest {
    /**
     * Set before each test and used to build intents, grant or deny permissions and locate draft
     * files.
     */
    private Application app;

    @Before
    public void grantCamera() {
        // Runs before every test, so each activity starts with the camera allowed unless a test
        // denies it afterwards.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * A null type leaves out the KEY_TYPE extra, so the activity takes its default path; setup
     * drives it through create, start and resume, and idle(0) then runs the main-thread tasks
     * posted meanwhile.
     */
    private ActivityController<ShootVideoActivity> start(Integer type) {
        Intent intent = new Intent(app, ShootVideoActivity.class);
        if (type != null) {
            intent.putExtra(ShootVideoActivity.KEY_TYPE, type);
        }
        ActivityController<ShootVideoActivity> c = Robolectric.buildActivity(ShootVideoActivity.class, intent).setup();
        idle(0);
        return c;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then; 0
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static RecordManager recorder(ShootVideoActivity a) throws Exception {
        return (RecordManager) field(a, "mRecordManager");
    }

    private static MotionEvent touch(int action, long time, float... xy) {
        // xy holds x,y pairs, one per finger; integer division ignores a trailing odd value, so
        // (10, 300, 210, 300) makes two pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is 0, meta and button state 0, precision 1 on both axes and device 0, marked
        // as coming from a touchscreen.
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void tap(View v, long time, float x, float y) {
        // The up follows 10 ms after the down in event time only; the looper clock does not move.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, time, x, y));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, time + 10, x, y));
    }

    @Test
    public void extTypeOpensItsPanelOnceDataHasLoaded() {
        // Without a type, the main controls show and both the sticker tip and the sticker panel
        // stay hidden.
        ShootVideoActivity plain = start(null).get();
        assertEquals(View.VISIBLE, plain.findViewById(R.id.ui_contener).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_sticker_tip).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.fl_sticker_panel).getVisibility());

        // TYPE_STICKER opens the panel with a StickerFragment already in it once the posted work
        // has run.
        ShootVideoActivity sticker = start(ShootVideoActivity.TYPE_STICKER).get();
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.fl_sticker_panel).getVisibility());
        assertTrue(sticker.getSupportFragmentManager().findFragmentById(R.id.fl_sticker_panel) instanceof StickerFragment);
    }

    @Test
    public void setupGradesThePreviewOrFailsAndFinishes() throws Exception {
        ShootVideoActivity a = start(null).get();
        RecordManager rm = recorder(a);
        // The grading values are compared exactly (delta 0): four curves, the second point of the
        // first curve, and the brightness, contrast and saturation.
        List<?> curves = (List<?>) field(rm, "mCurve");
        assertEquals(4, curves.size());
        assertEquals(new Point(75, 61), ((List<?>) curves.get(0)).get(1));
        assertEquals(0.03f, (float) field(rm, "mBrightness"), 0f);
        assertEquals(0.88f, (float) field(rm, "mContrast"), 0f);
        assertEquals(0.79f, (float) field(rm, "mSaturation"), 0f);
        assertTrue(a.findViewById(R.id.tv_record).isEnabled());

        // With the camera denied, a new start shows the failure toast and finishes between 2900
        // and 3000 ms later.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ShootVideoActivity failed = start(null).get();
        assertEquals("相机初始化失败", ShadowToast.getTextOfLatestToast());
        idle(2900);
        assertFalse(failed.isFinishing());
        idle(100);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void tapFocusesAndPinchZoomsOnlyWhilePreviewing() throws Exception {
        ActivityController<ShootVideoActivity> c = start(null);
        RecordManager rm = recorder(c.get());
        View preview = c.get().findViewById(R.id.ugc_capture_camera_container);
        long t = SystemClock.uptimeMillis();
        // A tap a quarter across and halfway down is expected to give (-500, 0), the result of a
        // -1000 to 1000 scale on each axis: 0.25 × 2000 − 1000 = −500 and 0.5 × 2000 − 1000 = 0.
        tap(preview, t, preview.getWidth() / 4f, preview.getHeight() / 2f);
        idle(500);
        assertEquals(new Point(-500, 0), field(rm, "mFocusPoint"));

        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t + 1000, 10, 300));
        // The second finger's index, 1, is packed into the action's pointer-index bits.
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        preview.dispatchTouchEvent(touch(pointer2Down, t + 1010, 10, 300, 210, 300));
        // The fingers move apart, their span growing from 200 to 250 to 300 pixels, which is
        // expected to leave the zoom at 2.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, t + 1020, 10, 300, 260, 300));
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, t + 1030, 10, 300, 310, 300));
        assertEquals(2, field(rm, "mZoom"));

        // While paused, a tap at the corner must leave the earlier focus point unchanged.
        c.pause();
        tap(preview, t + 2000, 0, 0);
        idle(500);
        assertEquals(new Point(-500, 0), field(rm, "mFocusPoint"));
    }

    @Test
    public void doubleTapSwitchesCameraExceptWhileRecording() throws Exception {
        ShootVideoActivity a = start(null).get();
        RecordManager rm = recorder(a);
        View preview = a.findViewById(R.id.ugc_capture_camera_container);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart form a double tap; the next pair starts 900 ms later, so it counts
        // as a separate double tap.
        tap(preview, t, 50, 50);
        tap(preview, t + 100, 50, 50);
        assertTrue(rm.isFrontCamera());
        // The flash control hides on the front camera and returns on the back one.
        assertEquals(View.GONE, a.findViewById(R.id.tv_flash).getVisibility());
        tap(preview, t + 1000, 50, 50);
        tap(preview, t + 1100, 50, 50);
        assertFalse(rm.isFrontCamera());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_flash).getVisibility());

        // Once recording has started, a double tap must leave the camera as it was.
        a.findViewById(R.id.tv_record).performClick();
        tap(preview, t + 2000, 50, 50);
        tap(preview, t + 2100, 50, 50);
        assertFalse(rm.isFrontCamera());
    }

    @Test
    public void recordButtonRecordsAClipWithProgress() throws Exception {
        ShootVideoActivity a = start(null).get();
        TextView record = a.findViewById(R.id.tv_record);
        ProgressBar progress = a.findViewById(R.id.pb_record);
        record.performClick();
        // After one second of looper time the button reads stop and the progress bar reads 1000.
        idle(1000);
        assertTrue(recorder(a).isRecording());
        assertEquals("停止", record.getText().toString());
        assertEquals(1000, progress.getProgress());

        record.performClick();
        idle(0);
        assertFalse(recorder(a).isRecording());
        assertEquals("拍摄", record.getText().toString());
        // Stopping is expected to leave a 136-byte clip at the draft break-point path.
        File clip = UgcFileManager.getDraftChildFile(app, UgcFileManager.getDraftBreakPointFilePath());
        assertEquals(136, clip.length());
    }

    @Test
    public void previewFollowsTheCameraAspect() {
        ShootVideoActivity a = start(null).get();
        View preview = a.findViewById(R.id.ugc_capture_camera_container);
        // Given an exact 1000 × 1280 space, the surface keeps the full height and narrows to 720,
        // a 9:16 shape (720 / 1280).
        preview.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        View surface = ((ViewGroup) preview).getChildAt(0);
        assertEquals(720, surface.getMeasuredWidth());
        assertEquals(1280, surface.getMeasuredHeight());
    }

    @Test
    public void chosenStickerShowsItsTipAndReachesTheRecorder() throws Exception {
        ShootVideoActivity a = start(ShootVideoActivity.TYPE_STICKER).get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_sticker_panel) instanceof StickerFragment);
        TextView tip = a.findViewById(R.id.tv_sticker_tip);
        ViewGroup list = a.findViewById(R.id.ll_sticker_list);
        // The sticker list fills in asynchronously, so the test waits for its four rows before
        // choosing row 1.
        com.baidu.edit.multimedia.preview.EditScreen.waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(1).performClick();
        com.baidu.edit.multimedia.preview.EditScreen.waitFor(() -> field(recorder(a), "mStickerPath") != null);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("比个心", tip.getText().toString());
        assertTrue(((String) field(recorder(a), "mStickerPath")).endsWith("/stickers/heart.png"));
        assertTrue(new File((String) field(recorder(a), "mStickerPath")).exists());
        // After 3.5 s the tip is expected to have faded to alpha 0.
        idle(3500);
        assertEquals(0f, tip.getAlpha(), 0f);

        // Row 0 clears the choice: the tip hides and the recorder's sticker path becomes null.
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertNull(field(recorder(a), "mStickerPath"));
    }

    @Test
    public void lifecycleReachesRecorderAndModule() throws Exception {
        ActivityController<ShootVideoActivity> c = start(null);
        RecordManager rm = recorder(c.get());
        TextView flash = c.get().findViewById(R.id.tv_flash);
        // Pausing must turn the flash off and reset its label as well as stop the preview;
        // resuming restarts the preview, and destroying the activity marks the recorder destroyed.
        flash.performClick();
        assertEquals("闪光灯 开", flash.getText().toString());
        c.pause();
        assertFalse(rm.isPreviewing());
        assertFalse((boolean) field(rm, "mFlashOn"));
        assertEquals("闪光灯 关", flash.getText().toString());
        c.resume();
        assertTrue(rm.isPreviewing());
        c.pause().stop().destroy();
        assertTrue((boolean) field(rm, "mDestroyed"));
    }

    @Test
    public void destroyDismissesTheOpenDialogs() {
        ActivityController<ShootVideoActivity> c = start(null);
        c.get().findViewById(R.id.tv_beauty).performClick();
        // Each click opens a dialog, so the latest dialog after each click is the one that click
        // opened.
        Dialog beauty = ShadowDialog.getLatestDialog();
        c.get().findViewById(R.id.tv_music).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        c.pause().stop().destroy();
        assertFalse(beauty.isShowing());
        assertFalse(music.isShowing());
    }

    @Test
    public void filterPanelChoiceReachesTheRecorderWithItsToast() throws Exception {
        ShootVideoActivity a = start(ShootVideoActivity.TYPE_FILTER).get();
        com.baidu.edit.multimedia.view.PreViewFilterSelectView panel = a.findViewById(R.id.capture_filter_view);
        // With TYPE_FILTER the filter panel is visible after 300 ms of looper time; its items load
        // asynchronously, so the test waits for all four.
        idle(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        com.baidu.edit.multimedia.preview.EditScreen.waitFor(() -> panel.getFilterItems().size() == 4);
        com.baidu.edit.multimedia.preview.EditScreen.clickRow(panel.findViewById(R.id.ugc_capture_filter), 1);
        // Row 1 sets a filter path ending in /fresh/ and puts that filter's name in the tip; row 0
        // clears the path to null.
        assertTrue(recorder(a).getFilterPath().endsWith("/fresh/"));
        assertEquals("清新", ((TextView) a.findViewById(R.id.tv_sticker_tip)).getText().toString());
        com.baidu.edit.multimedia.preview.EditScreen.clickRow(panel.findViewById(R.id.ugc_capture_filter), 0);
        assertNull(recorder(a).getFilterPath());
    }
}
