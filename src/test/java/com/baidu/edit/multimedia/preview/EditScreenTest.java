/*
 * Opens the edit screen through each of its launch routes: a clip path with optional music JSON,
 * photo extras with the one-picture mode, and the current draft. It then checks playback time, the
 * music restarting with the video loop, the preview scaling for a tool panel, back and close
 * handling, and setters the host calls. Static helpers fake media through Robolectric's shadow
 * metadata retriever and shadow media player, launch through the recorded intent, advance the
 * paused main looper and read private players by reflection. The tool tests reuse these helpers.
 */
package com.baidu.edit.multimedia.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.arview.fakevoice.bean.FakeVoiceInfo;
import com.baidu.bdmusic.music.MusicDisplayView;
import com.baidu.bdmusic.music.PreviewMusicPlayer;
import com.baidu.edit.multimedia.view.UgcPreViewFrameLayout;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baiduyun.api.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** The edit screen opens in its three ways, plays and loops with its music, shrinks, closes. */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    /**
     * The current draft is held statically, so releasing it after each test keeps one test's draft
     * out of the next.
     */
    @After
    public void forgetDraft() {
        CurrentVideoBeanManager.releaseCurrentDraftBean();
    }

    /** A file the player stand-in takes as a 720x1280 clip of durationMs. */
    static String clip(String name, long durationMs) throws IOException {
        // The file only has to exist; the length and size the screen sees come from the shadow
        // entries registered for this path.
        String path = file(name).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return path;
    }

    /** A music file MediaPlayer can play, 5 s long. */
    static MusicData music(File file, String title) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 64 bytes are not audio. The shadow media player plays the path because media
            // info is registered for it, with a 5000 ms duration and no preparation delay.
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MusicData music = new MusicData();
        music.title = title;
        music.localPath = file.getPath();
        return music;
    }

    /**
     * Creates or overwrites the named file in the cache directory with 16 zero bytes.
     */
    static File file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        return file;
    }

    /** Starts the screen with the intent the app's launcher made, and lets it prepare. */
    static UgcVideoPreviewActivity open(Intent intent) {
        // setup() runs the activity through to resumed; idling the main looper then runs the work
        // it posted while starting.
        UgcVideoPreviewActivity activity = Robolectric.buildActivity(UgcVideoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent launched() {
        // Pops the next intent handed to startActivity, so each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void opensAVideoAndPlaysIt() throws IOException {
        String path = clip("a.mp4", 3000);
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), path, null);
        UgcVideoPreviewActivity activity = open(launched());
        VlogEditManager player = activity.getVlogEditManager();
        assertEquals(3000, player.getDuration());
        assertEquals(1, player.getUpdateMediaTracks().get(0).mediaSegments.size());
        MultiMediaData item = player.getInputMultiMediaData().get(0);
        assertEquals(path, item.path);
        assertEquals(1, item.type);
        assertTrue(player.isPlaying());
        GLMediaPreviewView view = activity.findViewById(R.id.ugc_capture_preview_video_view);
        // The view width must be even.
        assertEquals(0, view.getLayoutParams().width % 2);
        // The view keeps the 720:1280 ratio: width*1280 must match height*720 within 2560, about
        // two pixels of width. For 540x960, both sides come to 691200.
        assertEquals(view.getLayoutParams().width * 1280, view.getLayoutParams().height * 720, 1280 * 2);
        long start = player.getCurrentPlayTime();
        play(500);
        // 500 ms of looper time should move playback on by 500 ms, give or take 40.
        assertEquals(start + 500, player.getCurrentPlayTime(), 40);
    }

    @Test
    public void opensAPhotoWithThePhotoTools() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UgcVideoPreviewActivity.class)
                .putExtra("photo_path", file("p.png").getPath()).putExtra("photo_width", 30)
                .putExtra("photo_height", 40).putExtra("mode", UgcVideoPreviewActivity.MODE_ONE_PICTURE);
        UgcVideoPreviewActivity activity = open(intent);
        MultiMediaData item = activity.getVlogEditManager().getInputMultiMediaData().get(0);
        assertEquals(0, item.type);
        // A single photo becomes an image item lasting 1000 ms.
        assertEquals(1000, item.end);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_preview_below_tools_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_below_tools_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ugc_capture_preview_music_display_view).getVisibility());
    }

    @Test
    public void opensTheCurrentDraftWithItsMusicAndEditOpensEffects() throws IOException {
        VideoDraftBean draft = new VideoDraftBean();
        draft.setVideoPath(clip("d.mp4", 2000));
        draft.setMusicData(MusicData.toJSON(music(file("m.mp3"), "Draft song")));
        CurrentVideoBeanManager.updateVideoDraftBean(draft);
        // Releasing straight after saving leaves no current draft in memory, so the screen has to
        // bring the draft back itself when it opens.
        CurrentVideoBeanManager.releaseCurrentDraftBean();
        // Given this label, this overload is expected to open with the effect layout shown.
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), "编辑");
        UgcVideoPreviewActivity activity = open(launched());
        play(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ugc_preview_effect_layout).getVisibility());
        assertEquals(draft.getVideoPath(), activity.getResultVideoPath());
        assertEquals(2000, activity.getVlogEditManager().getDuration());
        MusicDisplayView musicView = activity.findViewById(R.id.ugc_capture_preview_music_display_view);
        assertEquals("Draft song", musicView.getText().toString());
    }

    @Test
    public void reopenedDraftPlaysWithItsFilterVoiceAndSubtitles() throws IOException {
        VideoDraftBean draft = new VideoDraftBean();
        draft.setVideoPath(clip("r.mp4", 2000));
        // The filter field is set by reflection to the Gson JSON of a FilterValue.
        ReflectionHelpers.setField(draft, "filterValue", new Gson().toJson(new FilterValue(2, "/warm/lut.png")));
        draft.setFakeVoiceData(FakeVoiceInfo.toJson(new FakeVoiceInfo(3, "机器人")));
        SubTitleUnit unit = new SubTitleUnit();
        unit.line = "字";
        draft.setVideoSubtitleData(SubTitleUnit.arrayToJson(Collections.singletonList(unit)));
        CurrentVideoBeanManager.updateVideoDraftBean(draft);
        CurrentVideoBeanManager.releaseCurrentDraftBean();
        // Launched with no path or music, the screen opens the current draft. It must restore the
        // draft's filter path, voice type 3 with its label, and the subtitle line.
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication());
        UgcVideoPreviewActivity activity = open(launched());
        VlogEditManager player = activity.getVlogEditManager();
        assertEquals("/warm/lut.png", player.getFilterPath());
        assertEquals(3, player.getAudioChangeType());
        assertEquals("机器人", ((TextView) activity.findViewById(R.id.tv_fake_voice)).getText().toString());
        assertEquals("字", player.getSubtitle().get(0).line);
    }

    @Test
    public void finishesWithoutAMediaFile() {
        // No file and no metadata exist for this path, so the screen is expected to finish at
        // once.
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), "/no/such.mp4", null);
        UgcVideoPreviewActivity activity = open(launched());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loopsTheVideoWithItsMusicFromTheStart() throws IOException {
        MusicData song = music(file("loop.mp3"), "Loop");
        // The music starts 1000 ms into its 5000 ms track.
        song.startPosition = 1000;
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), clip("l.mp4", 1000),
                MusicData.toJSON(song));
        UgcVideoPreviewActivity activity = open(launched());
        VlogEditManager player = activity.getVlogEditManager();
        // Runs the 1000 ms clip to 1100 ms in total: one full pass plus 100 ms.
        play(1100 - player.getCurrentPlayTime());
        assertTrue(player.isPlaying());
        // After wrapping, the video stands at 100 ms and is still playing.
        assertEquals(100, player.getCurrentPlayTime(), 40);
        // The music restarted from its 1000 ms start together with the video, so it is at 1000 +
        // 100 = 1100 ms.
        assertEquals(1100, musicPosition(activity), 60);
    }

    static PreviewMusicPlayer musicPlayer(UgcVideoPreviewActivity activity) {
        try {
            // Reads the private music player field. A missing field becomes an AssertionError, so
            // the test fails with the cause attached.
            Field field = UgcVideoPreviewActivity.class.getDeclaredField("mPreviewMusicPlayer");
            field.setAccessible(true);
            return (PreviewMusicPlayer) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Where in the track the edit screen's music player plays now (ms). */
    static int musicPosition(UgcVideoPreviewActivity activity) {
        try {
            Field field = PreviewMusicPlayer.class.getDeclaredField("mPlayer");
            field.setAccessible(true);
            return ((MediaPlayer) field.get(musicPlayer(activity))).getCurrentPosition();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static UgcVideoPreviewActivity openClip() throws IOException {
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), clip("c.mp4", 3000), null);
        return open(launched());
    }

    @Test
    public void previewShrinksForAPanelAndGrowsBack() throws IOException {
        UgcVideoPreviewActivity activity = openClip();
        UgcPreViewFrameLayout frame = activity.findViewById(R.id.ugc_preview_container);
        GLMediaPreviewView view = activity.findViewById(R.id.ugc_capture_preview_video_view);
        View panel = activity.findViewById(R.id.preview_below_tools_view);
        frame.showToolsView(panel);
        // 400 ms of looper time lets the preview settle at its shrunk size.
        play(400);
        // The expected scale is the share of the full height not taken by the panel: a 400 px
        // panel on a 2000 px full height gives 0.8.
        float scale = 1 - panel.getHeight() * 1f / frame.getFullRect()[1];
        assertEquals(scale, view.getScaleAndTranslate()[0], 0.01f);
        // The expected vertical translate is the shrunk share plus 0.04, which is 0.24 in that
        // example.
        assertEquals(1 - scale + 0.04f, view.getScaleAndTranslate()[3], 0.01f);
        frame.hideToolsView(panel);
        play(400);
        // Hiding the panel brings the scale back to 1 and the translate back to 0.
        assertEquals(1f, view.getScaleAndTranslate()[0], 0.001f);
        assertEquals(0f, view.getScaleAndTranslate()[3], 0.001f);
    }

    @Test
    public void backClosesAnOpenSubtitlePanelFirstAndCloseFinishes() throws IOException {
        UgcVideoPreviewActivity activity = openClip();
        // Opens the subtitle panel, which the first back press is expected to close.
        activity.findViewById(R.id.ugc_capture_subtitle).performClick();
        play(1000);
        activity.onBackPressed();
        play(1000);
        // The first back press only closed the panel, so the screen is still open.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With no panel open, back finishes the screen.
        assertTrue(activity.isFinishing());
        activity = openClip();
        // The close button finishes the screen as well.
        activity.findViewById(R.id.ugc_capture_preview_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostCallsReachTheScreen() throws IOException {
        UgcVideoPreviewActivity activity = openClip();
        VlogEditManager player = activity.getVlogEditManager();
        // A screen opened on one clip counts as a single-video edit and reports that clip as its
        // result path.
        assertTrue(activity.isSingleVideo());
        assertEquals(player.getInputMultiMediaData().get(0).path, activity.getResultVideoPath());
        activity.setFilterValue(new FilterValue(2, "/f/lut.png"));
        assertEquals("/f/lut.png", player.getFilterPath());
        // A null filter falls back to the original filter at full level.
        activity.setFilterValue(null);
        assertEquals("FILTER_ORIGINAL", player.getFilterPath());
        assertEquals(1f, player.getFilterLevel(), 0);
        // Hiding the buttons hides both the close control and the effect container; showing them
        // brings the music label back.
        activity.showOrHideAllButtons(false);
        assertEquals(View.GONE, activity.findViewById(R.id.ugc_capture_preview_back_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ugc_capture_effect_container).getVisibility());
        activity.showOrHideAllButtons(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ugc_capture_preview_music_display_view).getVisibility());
    }
}
