/*
 * Exercises the edit screen's filter panel, the left swipe that changes the filter, and the beauty
 * dialog under Robolectric, driving real views and calling the AR processor's callback directly.
 * Results are read back from the player, the processor, the latest toast and the current draft.
 * Each test gets a fresh EditScreen. filterList waits for the four filters, and openBeauty returns
 * the dialog kept by the beautify controller, so presets and the edit controller are reached
 * through private fields by name. onBeautyEnableChanged and onChangeGender are invoked on the
 * callback to feed the screen AR state changes without a real face.
 */
package com.baidu.edit.multimedia.preview.filter;

import static com.baidu.edit.multimedia.preview.EditScreen.click;
import static com.baidu.edit.multimedia.preview.EditScreen.clickRow;
import static com.baidu.edit.multimedia.preview.EditScreen.idle;
import static com.baidu.edit.multimedia.preview.EditScreen.touch;
import static com.baidu.edit.multimedia.preview.EditScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.highbeauty.FacialMakeupDataManager;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.controller.FacialBeautyEditController;
import com.baidu.arview.highbeauty.controller.FacialBeautySelectController;
import com.baidu.edit.multimedia.preview.EditScreen;
import com.baidu.edit.multimedia.preview.beauty.UgcPreviewBeautifulDialog;
import com.baidu.edit.multimedia.preview.beauty.UgcVideoPreviewBeautifyController;
import com.baidu.edit.multimedia.view.PreViewFilterSelectView;
import com.baidu.edit.multimedia.view.UgcPreViewFrameLayout;
import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baiduyun.api.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The filter panel, swipe filters and the beauty dialog, from the running edit screen. */
@RunWith(RobolectricTestRunner.class)
public class FilterAndBeautyTest {
    /**
     * A new screen for each test, built in open.
     */
    private EditScreen s;

    @Before
    public void open() throws Exception {
        s = new EditScreen();
    }

    private RecyclerView filterList() throws Exception {
        PreViewFilterSelectView panel = s.view(R.id.select_filter_view);
        // Returns the list only after the panel holds four filters, the count that the row indexes
        // below rely on.
        waitFor(() -> panel.getFilterItems().size() == 4);
        return panel.findViewById(R.id.ugc_capture_filter);
    }

    @Test
    public void panelChoiceReachesPlayerAndCloseRestoresTheKeptOne() throws Exception {
        s.click(R.id.choose_filter_layout);
        assertEquals(View.VISIBLE, s.view(R.id.select_filter_view).getVisibility());
        UgcPreViewFrameLayout frame = s.view(R.id.ugc_preview_container);
        // The expected preview scale is 1 minus the panel height over the frame's full height; for
        // example, a 300 px panel over a 1500 px frame gives 0.8.
        float scale = 1 - s.view(R.id.select_filter_view).getHeight() * 1f / frame.getFullRect()[1];
        assertEquals(scale, s.<GLMediaPreviewView>view(R.id.ugc_capture_preview_video_view).getScaleAndTranslate()[0], 0.01f);
        // Row 1 selects the fresh filter, and its name shows in both the bar label and the toast
        // text.
        clickRow(filterList(), 1);
        String fresh = s.player().getFilterPath();
        assertTrue(fresh, fresh.endsWith("/fresh/lut.png"));
        assertEquals("清新", ((TextView) s.view(R.id.tv_filter)).getText().toString());
        assertEquals("清新", ((TextView) s.view(R.id.ugc_capture_filter_text_toast)).getText().toString());
        // Save keeps the fresh filter and hides the panel.
        s.click(R.id.iv_save);
        assertEquals(View.INVISIBLE, s.view(R.id.select_filter_view).getVisibility());

        Thread.sleep(500); // the button ignores a second click within 500 ms of wall time
        s.click(R.id.choose_filter_layout);
        // Row 3 previews warm, and back discards it: the saved fresh filter and its name return,
        // and the activity stays open.
        clickRow(filterList(), 3);
        assertTrue(s.player().getFilterPath().endsWith("/warm/lut.png"));
        s.activity.onBackPressed();
        // Lets the panel's close run before the checks.
        idle(600);
        assertEquals(fresh, s.player().getFilterPath());
        assertEquals("清新", ((TextView) s.view(R.id.tv_filter)).getText().toString());
        assertFalse(s.activity.isFinishing());
    }

    private void swipeLeft() {
        View frame = s.view(R.id.ugc_preview_container);
        // A 400 px leftward drag from x=600 to x=200 with no move events in between is enough to
        // change the filter.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 600, 300));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 300));
        idle(100);
    }

    private AREditProcessor.DuArEditProcessorCallback arCallback() {
        return s.field(s.arProcessor(), "mCallback");
    }

    @Test
    public void swipeChangesFilterUnlessTheEffectDisablesFilters() throws Exception {
        // Called only to wait until the filters have loaded before swiping.
        filterList();
        swipeLeft();
        // From the default filter, one left swipe selects fresh.
        assertTrue(s.player().getFilterPath().endsWith("/fresh/lut.png"));

        // The processor reports that the effect disables LUT filters, so the next swipe keeps
        // fresh and shows the disable toast.
        BeautyEnableStatus status = new BeautyEnableStatus();
        status.filterLutEnable = false;
        arCallback().onBeautyEnableChanged(status);
        swipeLeft();
        assertTrue(s.player().getFilterPath().endsWith("/fresh/lut.png"));
        assertEquals(s.activity.getString(R.string.beauty_filter_disable_tips), ShadowToast.getTextOfLatestToast());
    }

    private UgcPreviewBeautifulDialog openBeauty() {
        s.click(R.id.ugc_preview_beautify2);
        // The dialog is held by the beautify controller, not by the activity.
        UgcVideoPreviewBeautifyController bc = s.field(s.activity, "mUgcVideoPreviewBeautifyController");
        return s.field(bc, "mBeautifulAndFilterDialog");
    }

    private RecyclerView presets(UgcPreviewBeautifulDialog dialog) {
        FacialBeautySelectController select = s.field(dialog, "mFacialSelectController");
        return s.field(select, "mRecyclerView");
    }

    @Test
    public void dialogPresetAppliesSecondTapEditsAndOutsideTouchCloses() throws Exception {
        UgcPreviewBeautifulDialog dialog = openBeauty();
        assertTrue(dialog.isShowing());
        // Preset row 3 sets whiten to 0.7f * 1.3f and stores id 3 in the draft's beauty data.
        clickRow(presets(dialog), 3);
        assertEquals(0.7f * 1.3f, s.arProcessor().getBeautyValue(BeautyType.whiten), 1e-4);
        DuBeautyGroupEntity saved = new DuBeautyGroupEntity();
        saved.parse(CurrentVideoBeanManager.getCurrentEditDraft().getBeautyData());
        assertEquals(3, saved.getId());

        // Tapping the preset that is already selected opens the edit controller instead of
        // applying the preset again.
        clickRow(presets(dialog), 3);
        FacialBeautyEditController edit = s.field(dialog, "mFacialEditController");
        assertTrue(edit.isShowing());
        SeekBar bar = dialog.findViewById(R.id.beauty_seek_bar);
        // Calls the seek bar listener directly with fromUser true; progress 20 gives whiten 0.2,
        // the progress divided by 100.
        s.<SeekBar.OnSeekBarChangeListener>field(bar, "mOnSeekBarChangeListener").onProgressChanged(bar, 20, true);
        assertEquals(0.2f, s.arProcessor().getBeautyValue(BeautyType.whiten), 1e-4);

        // An outside touch closes the dialog, and the idle lets the dismiss finish.
        dialog.onTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 5, 5));
        idle(600);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openingKeepsTheControllersBuiltWithTheDialog() {
        UgcVideoPreviewBeautifyController bc = s.field(s.activity, "mUgcVideoPreviewBeautifyController");
        FacialBeautySelectController select = s.field(s.field(bc, "mBeautifulAndFilterDialog"), "mFacialSelectController");
        // Opening the dialog keeps the select controller it was built with.
        assertSame(select, s.field(openBeauty(), "mFacialSelectController"));
    }

    @Test
    public void noneClearsAndGenderReappliesItsDefault() throws Exception {
        UgcPreviewBeautifulDialog dialog = openBeauty();
        // Row 0 clears whiten entirely, so the processor returns null for it.
        clickRow(presets(dialog), 0);
        assertNull(s.arProcessor().getBeautyValue(BeautyType.whiten));
        clickRow(presets(dialog), 1);
        dialog.dismiss();
        idle(600);

        // After a gender change, the processor gets 0.7f * 0.6f for whiten and the draft stores id
        // 2, even though row 1 was the last chosen.
        arCallback().onChangeGender(true);
        idle(100);
        assertEquals(0.7f * 0.6f, s.arProcessor().getBeautyValue(BeautyType.whiten), 1e-4);
        DuBeautyGroupEntity saved = new DuBeautyGroupEntity();
        saved.parse(CurrentVideoBeanManager.getCurrentEditDraft().getBeautyData());
        assertEquals(2, saved.getId());
    }

    @Test
    public void disabledSkinRowsDim() throws Exception {
        UgcPreviewBeautifulDialog dialog = openBeauty();
        // Two taps on preset 1 open its edit list, as in
        // dialogPresetAppliesSecondTapEditsAndOutsideTouchCloses.
        clickRow(presets(dialog), 1);
        clickRow(presets(dialog), 1);
        BeautyEnableStatus status = new BeautyEnableStatus();
        status.faceSkinEnable = false;
        // With face skin disabled, row 1 dims to alpha 0.5 while rows 0 and 3 stay fully opaque.
        arCallback().onBeautyEnableChanged(status);
        RecyclerView rows = dialog.findViewById(R.id.beauty_edit_list);
        clickRow(rows, 1);
        assertEquals(0.5f, rows.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0);
        assertEquals(1f, rows.findViewHolderForAdapterPosition(3).itemView.getAlpha(), 0);
        assertEquals(1f, rows.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0);
    }

    @Test
    public void listsHoldPresetsFeatureItemsAndMakeup() throws Exception {
        UgcPreviewBeautifulDialog dialog = openBeauty();
        assertEquals(4, presets(dialog).getAdapter().getItemCount());
        clickRow(presets(dialog), 1);
        clickRow(presets(dialog), 1);
        RecyclerView rows = dialog.findViewById(R.id.beauty_edit_list);
        assertEquals("reset row and the shown facial features", 13, rows.getAdapter().getItemCount());
        // Row 1 of the edit list is the whiten item, checked by its display name.
        clickRow(rows, 1);
        TextView name = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_tv);
        assertEquals("美白", name.getText().toString());
        // The makeup data holds two entries, and the second one is lipsMask.
        assertEquals(2, FacialMakeupDataManager.getInstance().getData().size());
        assertEquals(BeautyType.lipsMask, FacialMakeupDataManager.getInstance().getData().get(1).getType());
    }
}
