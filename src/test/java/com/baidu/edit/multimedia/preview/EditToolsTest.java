/*
 * Drives the edit screen's tools through their buttons and dialogs and checks where each choice
 * lands: the player, the preview music player, the AR processor, the current draft, or the intent
 * that starts the next screen. Music and voice share the original and music volume sliders. These
 * are expected to mirror each other and to survive a draft reopen. Theme music is served by a
 * one-shot local HTTP server, photo saving polls the camera folder, and a final test starts from
 * the shooting screen to check what it hands on.
 */
package com.baidu.edit.multimedia.preview;

import static com.baidu.edit.multimedia.preview.EditScreenTest.clip;
import static com.baidu.edit.multimedia.preview.EditScreenTest.file;
import static com.baidu.edit.multimedia.preview.EditScreenTest.launched;
import static com.baidu.edit.multimedia.preview.EditScreenTest.music;
import static com.baidu.edit.multimedia.preview.EditScreenTest.musicPlayer;
import static com.baidu.edit.multimedia.preview.EditScreenTest.open;
import static com.baidu.edit.multimedia.preview.EditScreenTest.openClip;
import static com.baidu.edit.multimedia.preview.EditScreenTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.capture.ShootVideoActivity;
import com.baidu.edit.multimedia.preview.photo.controller.UgcPreviewEditDataManager;
import com.baidu.edit.multimedia.publish.PublishActivity;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.record.RecordManager;
import com.baiduyun.api.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The edit screen's music, voice changer, beauty, publish and photo tools, from their buttons. */
@RunWith(RobolectricTestRunner.class)
public class EditToolsTest {

    /**
     * The current draft is static; releasing it stops one test's draft from reaching the next.
     */
    @After
    public void forgetDraft() {
        CurrentVideoBeanManager.releaseCurrentDraftBean();
    }

    private static void slide(Dialog dialog, int id, int progress) {
        SeekBar bar = dialog.findViewById(id);
        // setProgress alone reports a change as not coming from the user and sends no
        // stop-tracking event, so both listener calls are made by hand, as a drag would make them.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static String text(UgcVideoPreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void choose(Dialog dialog, int listId, int row) {
        ListView list = dialog.findViewById(listId);
        // No row view is passed and the row index serves as both position and id; 100 ms of looper
        // time then lets the choice apply.
        list.performItemClick(null, row, row);
        play(100);
    }

    @Test
    public void musicIsChosenMixedAndRemoved() throws IOException {
        // Songs are placed in the public music folder, where the music dialog is expected to list
        // them.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        // The title is null, yet the label is expected to read Song after choosing it.
        music(new File(dir, "Song.mp3"), null);
        UgcVideoPreviewActivity activity = openClip();
        VlogEditManager player = activity.getVlogEditManager();
        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1 is the song; row 0, chosen at the end, removes the music.
        choose(dialog, R.id.ugc_music_list, 1);
        assertTrue(musicPlayer(activity).isPlaying());
        assertEquals("Song", text(activity, R.id.ugc_capture_preview_music_display_view));
        // The volume sliders run from 0 to 100, so 30 and 60 mean 0.3 and 0.6; the start slider is
        // in ms.
        slide(dialog, R.id.ugc_origin_volume, 30);
        slide(dialog, R.id.ugc_music_volume, 60);
        slide(dialog, R.id.ugc_music_start, 2000);
        assertEquals(0.3f, player.getVolume(), 0.001f);
        // Closing the dialog is when the choices are expected to reach the draft.
        dialog.dismiss();
        play(10);
        VideoDraftBean draft = CurrentVideoBeanManager.getCurrentEditDraft();
        assertEquals(new File(dir, "Song.mp3").getPath(), MusicData.parse(draft.getMusicData()).localPath);
        assertEquals(0.6f, MusicData.parse(draft.getMusicData()).mVolume, 0.001f);
        assertEquals(0.3f, draft.getOriginMusicVolume(), 0.001f);
        assertEquals(2000, MusicData.parse(draft.getMusicData()).startPosition);

        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        choose(ShadowDialog.getLatestDialog(), R.id.ugc_music_list, 0);
        // Removing the music drops the music player, clears the draft's music and sets the
        // original sound back to full volume.
        assertNull(musicPlayer(activity));
        assertNull(CurrentVideoBeanManager.getCurrentEditDraft().getMusicData());
        assertEquals(1f, player.getVolume(), 0);
    }

    @Test
    public void themeMusicIsDownloadedAndPlayed() throws Exception {
        final byte[] song = new byte[3000];
        // Port 0 picks a free port on loopback, and a backlog of 1 suits the single request
        // served.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream();
                     OutputStream out = socket.getOutputStream()) {
                    // A single read is taken as the whole request. The reply is a bare 200 with a
                    // Content-Length, followed by 3000 zero bytes.
                    in.read(new byte[4096]);
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + song.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(song);
                } catch (IOException ignored) {
                }
            });
            serve.start();
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/theme.mp3";
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "music/theme.mp3");
            target.getParentFile().mkdirs();
            // Registers the target path with the shadow media player, then deletes the file so it
            // can only come back through the download.
            music(target, null);
            target.delete();
            // The theme data is a JSON string inside the draft JSON, hence the double escaping. It
            // names the music Theme and gives the server's URL.
            VideoDraftBean draft = new Gson().fromJson("{\"localAlbumThemeData\":\"{\\\"music\\\":{\\\"name\\\":\\\"Theme\\\",\\\"url\\\":\\\""
                    + url + "\\\"}}\"}", VideoDraftBean.class);
            draft.setVideoPath(clip("t.mp4", 3000));
            // Set as current without saving or releasing, so the plain launch finds it in memory.
            CurrentVideoBeanManager.setVideoDraftBean(draft);
            UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication());
            UgcVideoPreviewActivity activity = open(launched());
            // Waits up to 5 s for the server thread to finish answering.
            serve.join(5000);
            // Polls up to 100 rounds of 20 ms real sleep plus 20 ms of looper time, until the
            // music player exists.
            for (int i = 0; i < 100 && musicPlayer(activity) == null; i++) {
                Thread.sleep(20);
                play(20);
            }
            // The downloaded file must hold all 3000 bytes.
            assertEquals(song.length, target.length());
            assertEquals("Theme", text(activity, R.id.ugc_capture_preview_music_display_view));
            assertEquals(target.getPath(), musicPlayer(activity).getMusicData().localPath);
        }
    }

    private static int progress(Dialog dialog, int id) {
        return ((SeekBar) dialog.findViewById(id)).getProgress();
    }

    @Test
    public void reopenedDraftKeepsItsVolumes() throws IOException {
        VideoDraftBean draft = new VideoDraftBean();
        draft.setVideoPath(clip("v.mp4", 2000));
        MusicData song = music(file("v.mp3"), "Saved");
        song.mVolume = 0.6f;
        draft.setMusicData(MusicData.toJSON(song));
        // 0.4 for the original sound and 0.6 for the music should reopen as sliders at 40 and 60.
        draft.setOriginMusicVolume(0.4f);
        CurrentVideoBeanManager.updateVideoDraftBean(draft);
        CurrentVideoBeanManager.releaseCurrentDraftBean();
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication());
        UgcVideoPreviewActivity activity = open(launched());
        assertEquals(0.4f, activity.getVlogEditManager().getVolume(), 0.001f);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(musicPlayer(activity), "mPlayer");
        // The music volume reaches the MediaPlayer as its left channel volume.
        assertEquals(0.6f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        Dialog musicDialog = ShadowDialog.getLatestDialog();
        assertEquals(40, progress(musicDialog, R.id.ugc_origin_volume));
        assertEquals(60, progress(musicDialog, R.id.ugc_music_volume));
        musicDialog.dismiss();
        // The voice changer dialog carries the same two sliders and must show the same values.
        activity.findViewById(R.id.ll_fake_voice).performClick();
        Dialog voiceDialog = ShadowDialog.getLatestDialog();
        assertEquals(40, progress(voiceDialog, R.id.ugc_origin_volume));
        assertEquals(60, progress(voiceDialog, R.id.ugc_music_volume));
        draft = CurrentVideoBeanManager.getCurrentEditDraft();
        assertEquals(0.4f, draft.getOriginMusicVolume(), 0.001f);
        assertEquals(0.6f, MusicData.parse(draft.getMusicData()).mVolume, 0.001f);

        // Without a track the original volume stays too.
        draft.setMusicData(null);
        CurrentVideoBeanManager.updateVideoDraftBean(draft);
        CurrentVideoBeanManager.releaseCurrentDraftBean();
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication());
        activity = open(launched());
        assertEquals(0.4f, activity.getVlogEditManager().getVolume(), 0.001f);
        assertEquals(0.4f, CurrentVideoBeanManager.getCurrentEditDraft().getOriginMusicVolume(), 0.001f);
    }

    @Test
    public void voiceChangerSetsTheVoiceAndMirrorsVolumes() throws IOException {
        UgcVideoPreviewActivity activity = openClip();
        // The music dialog is opened and dismissed first, so that it exists and its slider can be
        // checked for mirroring later.
        activity.findViewById(R.id.ugc_capture_preview_music_display_view).performClick();
        Dialog musicDialog = ShadowDialog.getLatestDialog();
        musicDialog.dismiss();
        activity.findViewById(R.id.ll_fake_voice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 2 sets voice type 2 and sets the label to the third entry of the voice name array.
        choose(dialog, R.id.ugc_fake_voice_list, 2);
        String name = activity.getResources().getStringArray(R.array.ugc_fake_voice_names)[2];
        assertEquals(2, activity.getVlogEditManager().getAudioChangeType());
        assertEquals(name, text(activity, R.id.tv_fake_voice));
        // The draft stores the voice as JSON carrying "type":2.
        assertTrue(CurrentVideoBeanManager.getCurrentEditDraft().getFakeVoiceData().contains("\"type\":2"));
        // Moving the original volume in the voice dialog to 20 sets the player to 0.2 and moves
        // the music dialog's slider to 20 as well.
        slide(dialog, R.id.ugc_origin_volume, 20);
        assertEquals(0.2f, activity.getVlogEditManager().getVolume(), 0.001f);
        assertEquals(20, ((SeekBar) musicDialog.findViewById(R.id.ugc_origin_volume)).getProgress());
        // Row 0 clears the voice: type 0 and the default label.
        choose(dialog, R.id.ugc_fake_voice_list, 0);
        assertEquals(0, activity.getVlogEditManager().getAudioChangeType());
        assertEquals(activity.getString(R.string.ugc_fake_voice), text(activity, R.id.tv_fake_voice));
    }

    @Test
    public void beautySlidersReachTheArProcessor() throws IOException {
        UgcVideoPreviewActivity activity = openClip();
        activity.findViewById(R.id.ugc_preview_beautify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each beauty slider maps 0 to 100 onto 0 to 1, so 50, 20, 100 and 10 give 0.5, 0.2, 1 and
        // 0.1.
        slide(dialog, R.id.ugc_beauty_white, 50);
        slide(dialog, R.id.ugc_beauty_blur, 20);
        slide(dialog, R.id.ugc_beauty_eye, 100);
        slide(dialog, R.id.ugc_beauty_thin_face, 10);
        GLMediaPreviewView view = activity.findViewById(R.id.ugc_capture_preview_video_view);
        // The AR processor is expected first among the preview view's effect processors.
        AREditProcessor ar = (AREditProcessor) view.getEffectProcessors().get(0);
        assertEquals(0.5f, ar.getBeautyValue(BeautyType.whiten), 0.001f);
        assertEquals(0.2f, ar.getBeautyValue(BeautyType.smooth), 0.001f);
        assertEquals(1f, ar.getBeautyValue(BeautyType.eye), 0.001f);
        assertEquals(0.1f, ar.getBeautyValue(BeautyType.thinFace), 0.001f);
        ((CompoundButton) dialog.findViewById(R.id.ugc_beauty_switch)).setChecked(false);
        // Turning the beauty switch off sets all four values to zero.
        for (BeautyType type : Arrays.asList(BeautyType.whiten, BeautyType.smooth, BeautyType.eye, BeautyType.thinFace)) {
            assertEquals(0f, ar.getBeautyValue(type), 0);
        }
    }

    @Test
    public void nextStartsPublishWithTheMuxerData() throws IOException {
        MusicData song = music(file("next.mp3"), "Next");
        String path = clip("n.mp4", 3000);
        UgcVideoPreviewActivity.launchActivity(RuntimeEnvironment.getApplication(), path, MusicData.toJSON(song));
        UgcVideoPreviewActivity activity = open(launched());
        activity.findViewById(R.id.ll_fake_voice).performClick();
        // Row 3 picks voice type 3, which the muxer data should carry as fakeVoiceType.
        choose(ShadowDialog.getLatestDialog(), R.id.ugc_fake_voice_list, 3);
        activity.findViewById(R.id.ugc_capture_preview_next).performClick();
        Intent intent = launched();
        assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());
        // The publish intent carries the muxer data as JSON in the muxerdata extra. It is read
        // both as VideoMuxerData and as a raw JsonObject, for fields checked by name.
        String json = intent.getStringExtra("muxerdata");
        VideoMuxerData data = new Gson().fromJson(json, VideoMuxerData.class);
        assertEquals(path, ((MultiMediaData) data.getPhotoDataList().get(0)).path);
        JsonObject object = new Gson().fromJson(json, JsonObject.class);
        assertEquals(3, object.get("fakeVoiceType").getAsInt());
        assertEquals(song.localPath, object.getAsJsonObject("musicData").get("localPath").getAsString());
        // outWidth 720 follows the width registered for the clip, and one clip makes one media
        // track.
        assertEquals(720, object.get("outWidth").getAsInt());
        assertEquals(1, object.getAsJsonObject("currThemeEffect").getAsJsonArray("mediaTracks").size());
    }

    private static UgcVideoPreviewActivity openPhoto() throws IOException {
        // A 30x40 photo whose file holds the 16 zero bytes written by file().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UgcVideoPreviewActivity.class)
                .putExtra("photo_path", file("photo.png").getPath()).putExtra("photo_width", 30)
                .putExtra("photo_height", 40).putExtra("mode", UgcVideoPreviewActivity.MODE_ONE_PICTURE);
        return open(intent);
    }

    @Test
    public void photoIsSavedToTheCameraFolder() throws Exception {
        // Saving writes to shared storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UgcVideoPreviewActivity activity = openPhoto();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        activity.findViewById(R.id.save_photo_btn).performClick();
        // Polls up to 100 rounds of 20 ms sleep plus a looper pass, until the Camera folder holds
        // a file.
        for (int i = 0; i < 100 && (camera.list() == null || camera.list().length == 0); i++) {
            Thread.sleep(20);
            play(0);
        }
        assertEquals(1, camera.list().length);
        assertTrue(camera.list()[0].endsWith(".png"));
        Thread.sleep(100);
        // 5000 ms of looper time lets the screen finish after the save.
        play(5000);
        assertTrue(activity.isFinishing());
    }

    /**
     * Native graphics mode makes bitmap work real, so the photo's 16 zero bytes cannot be decoded
     * as an image and the save fails.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodablePhotoSaveGivesTheSaveButtonBack() throws Exception {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4)); // as AppStart does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UgcVideoPreviewActivity activity = openPhoto();
        for (int i = 0; i < 2; i++) { // the second try finds the render thread alive
            activity.findViewById(R.id.save_photo_btn).performClick();
            Thread.sleep(300);
            play(100);
        }
        // After the failed saves, the save button is expected to be visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_photo_btn).getVisibility());
    }

    @Test
    public void photoSaveAsksForStorageAndRetakeFinishes() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UgcVideoPreviewActivity activity = openPhoto();
        activity.findViewById(R.id.save_photo_btn).performClick();
        // Without the storage permission, the save asks for it with request code 1002 instead of
        // saving.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
        // Retake finishes the screen.
        activity.findViewById(R.id.re_take_photo_container).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A 1000 ms item whose path is its uuid after a slash.
     */
    private static MultiMediaData item(String uuid) {
        MultiMediaData data = new MultiMediaData();
        data.uuid = uuid;
        data.path = "/" + uuid;
        data.end = 1000;
        return data;
    }

    @Test
    public void photoEditDataIsStashedMergedCommittedAndPopped() throws IOException {
        VlogEditManager player = openClip().getVlogEditManager();
        MultiMediaData a = item("a");
        MultiMediaData b = item("b");
        player.setMultiMediaData(Arrays.asList(a, b));
        UgcPreviewEditDataManager edits = new UgcPreviewEditDataManager();
        edits.setVlogEditManager(player);

        // stash keeps the player's current items so that stashPop can put them back.
        edits.stash();
        MultiMediaData newA = item("a");
        newA.end = 500;
        // merge is expected to reuse the existing item for a known uuid, copying the new end of
        // 500 into it, and to take new uuids as given.
        List<MultiMediaData> merged = edits.merge(Arrays.asList(newA, item("c")));
        assertEquals(a, merged.get(0));
        assertEquals(500, a.end);
        assertEquals("c", merged.get(1).uuid);
        player.setMultiMediaData(merged);
        // stashPop restores a and b, dropping the merged list.
        edits.stashPop();
        assertEquals(Arrays.asList("a", "b"), uuids(player.getInputMultiMediaData()));

        edits.stash();
        player.setMultiMediaData(edits.merge(Arrays.asList(item("c"))));
        // commit keeps the merged list, so only c remains.
        edits.commit();
        assertEquals(Arrays.asList("c"), uuids(player.getInputMultiMediaData()));
    }

    @Test
    public void shootingScreenHandsItsClipMusicAndBeautyOn() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        music(new File(dir, "Shot.mp3"), null);
        // The shooting screen needs the camera permission to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShootVideoActivity shoot = Robolectric.buildActivity(ShootVideoActivity.class).setup().get();
        play(0);
        shoot.findViewById(R.id.tv_music).performClick();
        // Row 1 is Shot.mp3 from the music folder; its start is then set to 2000 ms.
        choose(ShadowDialog.getLatestDialog(), R.id.ugc_music_list, 1);
        slide(ShadowDialog.getLatestDialog(), R.id.ugc_music_start, 2000);
        ShadowDialog.getLatestDialog().dismiss();
        shoot.findViewById(R.id.tv_beauty).performClick();
        slide(ShadowDialog.getLatestDialog(), R.id.ugc_beauty_white, 40);
        Field field = ShootVideoActivity.class.getDeclaredField("mRecordManager");
        field.setAccessible(true);
        // The whiten slider at 40 reaches the private record manager as 0.4.
        assertEquals(0.4f, ((RecordManager) field.get(shoot)).getBeautyValue(BeautyType.whiten), 0.001f);
        // The first click starts recording and 500 ms pass; the second click stops it and starts
        // the edit screen.
        shoot.findViewById(R.id.tv_record).performClick();
        play(500);
        shoot.findViewById(R.id.tv_record).performClick();
        play(0);
        Intent intent = launched();
        assertEquals(UgcVideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The clip handed on is the draft's break point file, and music_json carries the chosen
        // title and start.
        assertEquals(UgcFileManager.getDraftChildFile(shoot, UgcFileManager.getDraftBreakPointFilePath()).getPath(),
                intent.getStringExtra("video_path"));
        assertEquals("Shot", MusicData.parse(intent.getStringExtra("music_json")).title);
        assertEquals(2000, MusicData.parse(intent.getStringExtra("music_json")).startPosition);
    }

    /**
     * Collects the uuids in list order for comparison.
     */
    private static List<String> uuids(List<MultiMediaData> list) {
        List<String> ids = new ArrayList<>();
        for (MultiMediaData data : list) {
            ids.add(data.uuid);
        }
        return ids;
    }
}
