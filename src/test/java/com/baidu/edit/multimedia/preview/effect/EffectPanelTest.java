/*
 * Drives the effect panel of a live edit screen under Robolectric with real clicks and touch
 * events, then reads the controller's private state, the player and the AR processor to check the
 * outcome. Every test starts from openPanel, which opens the panel only once the effect data has
 * loaded, so list rows and unpacked packages exist. hold and scrub are the touch helpers for magic
 * effects, and chooseSticker switches to the second tab and waits until the processor holds a
 * sticker. State is read by field name through EditScreen.field, so renaming those private fields
 * breaks these tests.
 */
package com.baidu.edit.multimedia.preview.effect;

import static com.baidu.edit.multimedia.preview.EditScreen.click;
import static com.baidu.edit.multimedia.preview.EditScreen.idle;
import static com.baidu.edit.multimedia.preview.EditScreen.touch;
import static com.baidu.edit.multimedia.preview.EditScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.sticker.bean.PreviewStickerInfo;
import com.baidu.edit.multimedia.preview.EditScreen;
import com.baidu.edit.multimedia.preview.effect.widget.EffectTabLayout;
import com.baidu.edit.multimedia.preview.effect.widget.MagicSeekBar;
import com.baidu.edit.multimedia.view.clip.RangeSlider;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baiduyun.api.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The effect and sticker panel, from its buttons on the running edit screen. */
@RunWith(RobolectricTestRunner.class)
public class EffectPanelTest {
    /**
     * A fresh screen for each test, built in openPanel and rebuilt when a test calls openPanel
     * again.
     */
    private EditScreen s;
    /**
     * The activity's effect controller, taken from its private field; most assertions read its
     * state.
     */
    private UgcVideoPreviewEffectController ec;

    @Before
    public void openPanel() throws Exception {
        s = new EditScreen();
        ec = s.field(s.activity, "mUgcVideoPreviewEffectController");
        // The panel is clicked open only after isEffectDataLoaded turns true, because the tests
        // need the effect list rows and the unpacked packages.
        waitFor(ec::isEffectDataLoaded);
        s.click(R.id.ugc_capture_effect_container);
    }

    /** Holds the effect button at position for ms of playback. */
    private void hold(int position, long ms) throws Exception {
        RecyclerView list = s.view(R.id.view_select_filter).findViewById(R.id.listview);
        EditScreen.clickRow(list, 0);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be a row the list is showing.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // The looper clock moves 300 + ms between down and up, which is 1300 ms for hold(6, 1000);
        // shortTapShowsHint sends both events with no idle between them and records no segment.
        idle(300 + ms);
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        // Lets the work that ACTION_UP posts run before the caller asserts.
        idle(50);
    }

    /**
     * Reads the controller's effect data on each call, so every assertion sees the state left by
     * the clicks before it.
     */
    private VideoEffectData effects() {
        return s.field(ec, "mVideoEffectData");
    }

    @Test
    public void openShowsPanelAndUnpacksEffectPackages() {
        assertTrue(ec.isShowEffectView());
        assertEquals(View.VISIBLE, s.view(R.id.ugc_preview_effect_layout).getVisibility());
        // Opening the panel unpacked the "scale" package under the manager's effect directory, and
        // SCALE_BIG resolves to that package by name.
        File effectDir = new File(FilterEffectInfoManager.getInstance().getEffectDirPath());
        assertTrue(new File(effectDir, "scale/config.json").exists());
        assertEquals("scale", FilterEffectInfoManager.getInstance()
                .getFilterEffectInfoByType(EffectType.SCALE_BIG).getMediaAEffect().name);
    }

    @Test
    public void holdRecordsEffectSegmentAndUndoRemovesIt() throws Exception {
        // Row 6 is the SCALE_BIG effect, as the assertion below shows; holding it for 1000 ms of
        // playback records exactly one segment.
        hold(6, 1000);
        assertEquals(1, effects().getMagicEffectList().size());
        assertEquals(EffectType.SCALE_BIG, effects().getMagicEffectList().get(0).effectType);
        assertEquals("input and effect tracks", 2, s.player().getUpdateMediaTracks().size());
        assertEquals(View.VISIBLE, s.view(R.id.layout_magic_back).getVisibility());
        // The exact end depends on how far playback got during the hold, so only the range inside
        // the 10000 ms clip is checked.
        int end = effects().getMagicEffectList().get(0).endTime;
        assertTrue("ends where the finger lifted: " + end, end > 0 && end < 10000);

        // Undo removes the only segment and hides its own button once the list is empty.
        s.click(R.id.layout_magic_back);
        assertTrue(effects().getMagicEffectList().isEmpty());
        assertEquals(View.INVISIBLE, s.view(R.id.layout_magic_back).getVisibility());
    }

    @Test
    public void holdAtTheVideosEndChangesNoEarlierEffect() throws Exception {
        hold(6, 1000);
        int end = effects().getMagicEffectList().get(0).endTime;
        // Dragging the full travel puts playback at the clip's end, 10000 ms within 30 ms.
        scrub(1);
        assertEquals(10000, s.player().getCurrentPlayTime(), 30);

        // A hold that starts at the end must neither add a segment nor move the first segment's
        // end, both in the list and in the player's effect track at index 1.
        hold(5, 500);
        assertEquals(1, effects().getMagicEffectList().size());
        assertEquals(end, effects().getMagicEffectList().get(0).endTime);
        assertEquals(end, s.player().getUpdateMediaTracks().get(1).mediaSegments.get(0).end);
    }

    @Test
    public void shortTapShowsHint() throws Exception {
        RecyclerView list = s.view(R.id.view_select_filter).findViewById(R.id.listview);
        EditScreen.clickRow(list, 0);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // Down and up with no idle between them make a tap, so no segment is recorded and the hint
        // appears instead.
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        idle(400);
        ViewGroup decor = (ViewGroup) s.activity.getWindow().getDecorView();
        // The hint is taken to be the last child added to the decor view.
        View tip = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(effects().getMagicEffectList().isEmpty());
    }

    /** Lays the seek bar out and drags its thumb over fraction of its travel. */
    private void scrub(float fraction) {
        MagicSeekBar bar = s.view(R.id.magic_seekbar);
        // A fixed 1000 by 100 layout gives the bar a known width; a view that has not been laid
        // out has width 0, and every drag would then map to 0.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        View thumb = bar.getThumbContainer();
        thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // Travel leaves out the thumb's own width, so fraction 1 reaches the far end; for example,
        // with a 100 px thumb, fraction 0.5 moves 450 px.
        float travel = (bar.getWidth() - thumb.getWidth()) * fraction;
        thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, travel, 0));
        thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, travel, 0));
    }

    @Test
    public void scrubSeeksAndPreviewTapPlays() {
        scrub(0.5f);
        // Half the travel lands within 50 ms of half the 10000 ms clip.
        assertEquals(5000, s.player().getCurrentPlayTime(), 50);

        // Playing hides the play icon, and the short idle lets playback start.
        ec.onPlayClick();
        idle(50);
        assertTrue(s.player().isPlaying());
        assertEquals(View.GONE, s.view(R.id.iv_play).getVisibility());
    }

    @Test
    public void tabSwitchShowsStickersThenMagic() {
        EffectTabLayout tabs = s.view(R.id.tab_layout);
        // The tabs sit in the layout's first child: index 0 is the magic tab and index 1 the
        // sticker tab.
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        assertEquals(2, row.getChildCount());
        click(row.getChildAt(1));
        assertEquals(View.VISIBLE, s.view(R.id.view_select_sticker).getVisibility());
        assertEquals(View.VISIBLE, s.view(R.id.stickersBarLayout).getVisibility());
        // The sticker tab swaps the magic seek bar for the sticker range bar.
        assertEquals(View.GONE, s.view(R.id.magic_seekbar).getVisibility());
        click(row.getChildAt(0));
        assertEquals(View.VISIBLE, s.view(R.id.view_select_filter).getVisibility());
        assertEquals(View.GONE, s.view(R.id.view_select_sticker).getVisibility());
    }

    @Test
    public void onlyTheChosenTabIsBold() {
        ViewGroup row = (ViewGroup) ((EffectTabLayout) s.view(R.id.tab_layout)).getChildAt(0);
        // The first tab starts bold, and boldness follows the click.
        assertSame(Typeface.DEFAULT_BOLD, ((TextView) row.getChildAt(0)).getTypeface());
        click(row.getChildAt(1));
        assertSame(Typeface.DEFAULT_BOLD, ((TextView) row.getChildAt(1)).getTypeface());
        assertNotSame(Typeface.DEFAULT_BOLD, ((TextView) row.getChildAt(0)).getTypeface());
    }

    private PreviewStickerInfo chooseSticker() throws Exception {
        ViewGroup row = (ViewGroup) ((EffectTabLayout) s.view(R.id.tab_layout)).getChildAt(0);
        click(row.getChildAt(1));
        RecyclerView list = s.view(R.id.view_select_sticker).findViewById(R.id.listview);
        EditScreen.clickRow(list, 0);
        // Waits until the processor holds a sticker before reading mCurrentStickerInfo, so the
        // returned info is the chosen one.
        waitFor(() -> s.arProcessor().getSticker() != null);
        return s.field(ec, "mCurrentStickerInfo");
    }

    @Test
    public void chosenStickerGoesToProcessorAndRangeBarSetsItsTime() throws Exception {
        PreviewStickerInfo info = chooseSticker();
        assertEquals(info.fufaceItem.getSticker(), s.arProcessor().getSticker());
        assertTrue(new File(info.fufaceItem.getSticker()).exists());
        // A newly chosen sticker spans the whole 10000 ms clip.
        assertEquals(10000, info.endTime);

        RangeSlider slider = s.field(s.view(R.id.stickersBarLayout), "mSlideBar");
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 100);
        // The press starts half a thumb width right of getRightValue, and the drag halves that x,
        // pulling the range's right end inward.
        float right = slider.getRightValue() + slider.getThumbWidth() / 2f;
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, right, 50));
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, right / 2, 50));
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, right / 2, 50));
        idle(50);
        assertTrue("range end pulled in: " + info.endTime, info.endTime > 0 && info.endTime < 10000);
    }

    @Test
    public void saveHandsStickerAndEffectsToScreenAndDraft() throws Exception {
        hold(6, 1000);
        PreviewStickerInfo info = chooseSticker();
        // Saving closes the panel, hands the effect list to the activity's own field and writes
        // the sticker into the current draft.
        s.click(R.id.iv_effect_save);
        idle(300);
        assertFalse(ec.isShowEffectView());
        VideoEffectData saved = s.field(s.activity, "mVideoEffectData");
        assertEquals(1, saved.getMagicEffectList().size());
        PreviewStickerInfo draft = PreviewStickerInfo.parse(
                CurrentVideoBeanManager.getCurrentEditDraft().getPreviewStickerData());
        assertTrue(info.equals(draft, true));
    }

    @Test
    public void reopenedAfterStickerSaveClosesWithoutAsking() throws Exception {
        chooseSticker();
        s.click(R.id.iv_effect_save);
        idle(300);
        // Reopens with nothing changed since the save, so close shuts the panel at once, without
        // the confirm dialog that closeWithChangesAsksAndDiscardRestores gets.
        s.click(R.id.ugc_capture_effect_container);
        s.click(R.id.iv_effect_close);
        assertFalse(ec.isShowEffectView());
    }

    @Test
    public void unreadableStickerCacheGetsWholeList() throws Exception {
        chooseSticker();
        File cache = ReflectionHelpers.getStaticField(StickerRequestManager.class, "EXPOSED_STICKER_CACHE_FILE");
        // Corrupts the cache file that StickerRequestManager keeps and then runs the setup again
        // on a new screen; choosing a sticker must still work.
        Files.write(cache.toPath(), "{broken".getBytes());
        openPanel();
        assertNotNull(chooseSticker());
    }

    @Test
    public void stickerStripFitsItsBar() {
        click(((ViewGroup) ((EffectTabLayout) s.view(R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        RecyclerView strip = s.view(R.id.ugc_video_recycler);
        // The strip's width comes from its layout params; laid out at that width, its last child
        // must end exactly at the right edge.
        int width = strip.getLayoutParams().width;
        strip.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, width, 100);
        assertEquals(width, strip.getChildAt(strip.getChildCount() - 1).getRight());
    }

    @Test
    public void closeWithChangesAsksAndDiscardRestores() throws Exception {
        hold(6, 1000);
        s.click(R.id.iv_effect_close);
        // An unsaved segment makes close ask first through a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The OK button discards the change: the panel closes, the segment list empties and the
        // player no longer has a "scale" shader config.
        click(dialog.findViewById(R.id.ugc_capture_common_dialog_okbtn));
        idle(300);
        assertFalse(ec.isShowEffectView());
        assertTrue(effects().getMagicEffectList().isEmpty());
        assertNull(s.player().getShaderConfigMap().get("scale"));
    }

    @Test
    public void backGoesToOpenPanelFirst() throws Exception {
        // The first back press closes the open panel and keeps the activity; only the second one
        // finishes it.
        s.activity.onBackPressed();
        idle(300);
        assertFalse(s.activity.isFinishing());
        assertFalse(ec.isShowEffectView());
        s.activity.onBackPressed();
        assertTrue(s.activity.isFinishing());
    }
}
