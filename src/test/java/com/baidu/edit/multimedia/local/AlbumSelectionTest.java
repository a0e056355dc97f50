/*
 * Checks, under Robolectric, four things: how an album selection survives a JSON round trip and
 * becomes edit sources, how the photo display time rule parses and serializes, how a theme zip
 * unpacks into a cached template, and which colour each effect type maps to. Each test builds its
 * inputs as real files in the app's files directory. Media lengths come from the shadow metadata
 * retriever, not from decoding.
 */
package com.baidu.edit.multimedia.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.baidu.edit.multimedia.editutils.MagicColorUtils;
import com.baidu.edit.multimedia.editutils.TemplateInfoManager;
import com.baidu.edit.multimedia.localfile.PhotoDisplayTimeGuideEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The album selection as the edit screen reads it, theme templates and effect colours. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSelectionTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Makes an empty file so existence checks on the entry pass, then points the album entry at
     * it. The tests later read the entry's path and expect it to be this file's path. mediaType 0
     * is used for photos here and 1 for the clip.
     */
    private LocalAlbumInfo item(String name, int mediaType, boolean selected) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        LocalAlbumInfo info = new LocalAlbumInfo();
        info.setUri(file.getPath());
        info.mediaType = mediaType;
        info.isSelected = selected;
        return info;
    }

    @Test
    public void selectionSurvivesJsonAndBecomesEditSources() throws Exception {
        LocalAlbumInfo photo = item("a.jpg", 0, true);
        LocalAlbumInfo gone = item("gone.jpg", 0, true);
        LocalAlbumInfo clip = item("v.mp4", 1, true);
        clip.startTime = 1000;
        clip.endTime = 99000;
        // The shadow retriever reports 8000 ms for the clip, so the 99000 ms end set above runs
        // past the file; the edit source below is expected to end at 8000.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        String json = LocalAlbumListInfo.toJSON("k", Arrays.asList(photo, gone, item("b.jpg", 0, true),
                item("c.jpg", 0, false), clip));
        // Deleted only after serializing, so the parsed list still names it and deleteNotExistData
        // has something to drop.
        new File(gone.path).delete();

        LocalAlbumListInfo saved = LocalAlbumListInfo.parse(json);
        assertEquals("k", saved.key);
        // One of the five entries is a clip, so the list is expected not to count as all photos.
        assertFalse(saved.isAllPhoto);
        // Copied into an ArrayList the test owns, since the next call removes entries from the
        // list it is given.
        List<LocalAlbumInfo> list = new ArrayList<>(saved.localAlbumList);
        // Of the five entries only gone.jpg lacks a file, so one entry is removed and the call is
        // expected to report a change.
        assertTrue(LocalAlbumListInfo.deleteNotExistData(list));
        assertEquals(4, list.size());
        // a.jpg, b.jpg and the clip are selected and c.jpg is not, so 3 selected entries are
        // counted, the clip included.
        assertEquals(3, LocalAlbumListInfo.getSelectedImageSize(list));
        // Only selected entries become sources, in list order: a.jpg, b.jpg, then the clip at
        // index 2.
        ArrayList<MultiMediaData> sources = LocalAlbumListInfo.generateMultiMediaDataList(list);
        assertEquals(3, sources.size());
        assertEquals(photo.path, sources.get(0).path);
        // A photo source is expected to last 2000 ms.
        assertEquals(2000, sources.get(0).end);
        assertEquals(list.get(0).uuid, sources.get(0).uuid);
        assertEquals(1, sources.get(2).type);
        assertEquals(1000, sources.get(2).start);
        assertEquals(8000, sources.get(2).end);
    }

    @Test
    public void photoDisplayTimeFollowsItsJsonRule() {
        PhotoDisplayTimeGuideEntity rule = new PhotoDisplayTimeGuideEntity();
        // Before any parsing, a single photo is shown for 6000 ms.
        assertEquals(6000, rule.getPhotoDisplayTime(1));
        assertTrue(rule.parse("{\"photo_display_only_one\":\"4\",\"photo_display_two_ten\":\"3\"}"));
        PhotoDisplayTimeGuideEntity copy = new PhotoDisplayTimeGuideEntity();
        // Parsing the rule's own JSON output must give the same timings, so this checks that
        // toJson and parse agree.
        assertTrue(copy.parse(rule.toJson().toString()));
        // With the parsed values, one photo gets 4000 ms, two get 3250 ms each and three get 3000
        // ms each.
        assertEquals(Arrays.asList(4000L, 3250L, 3000L),
                Arrays.asList(copy.getPhotoDisplayTime(1), copy.getPhotoDisplayTime(2), copy.getPhotoDisplayTime(3)));
    }

    /**
     * Writes name.zip holding a single name/theme_config.json entry with an empty JSON object, so
     * the package sits in a folder named after the zip.
     */
    private File zip(File dir, String name) throws Exception {
        dir.mkdirs();
        File zip = new File(dir, name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name + "/theme_config.json"));
            out.write("{}".getBytes());
        }
        return zip;
    }

    @Test
    public void themeZipUnpacksOnceAndLoads() throws Exception {
        File dir = new File(app.getFilesDir(), "themes");
        File zip = zip(dir, "abc");
        TemplateInfoManager manager = TemplateInfoManager.getInstance();
        // An empty target directory means unpacking beside the zip, into dir/abc, and the zip is
        // expected to be removed afterwards.
        TemplateInfo info = manager.getTemplateInfoByZip(zip.getPath(), "");
        assertEquals(new File(dir, "abc").getPath(), info.packageDir);
        assertFalse(zip.exists());
        // The zip is gone by now, so the same instance can only come from the manager's cache.
        assertSame(info, manager.getTemplateInfoByZip(zip.getPath(), ""));
        assertTrue(new File(dir, "abc").isDirectory());
        File out = new File(app.getFilesDir(), "out");
        // A non-empty second argument unpacks into that directory instead, giving out/def.
        assertEquals(new File(out, "def").getPath(), manager.getTemplateInfoByZip(zip(dir, "def").getPath(),
                out.getPath()).packageDir);
        // A draft's theme folder may hold the package one level down.
        assertEquals(info.packageDir, manager.getTemplateInfo(dir.getPath()).packageDir);
    }

    @Test
    public void effectTypesGetTheirColours() {
        // Each known effect type has a fixed colour; an unknown type gets transparent and null
        // gets white.
        assertEquals(0xFF73E6BA, MagicColorUtils.getMagicColor(EffectType.SCALE_BIG));
        assertEquals(Color.TRANSPARENT, MagicColorUtils.getMagicColor(EffectType.NO_MATCH));
        assertEquals(Color.WHITE, MagicColorUtils.getMagicColor(null));
    }
}
