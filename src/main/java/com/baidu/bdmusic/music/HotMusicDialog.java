/*
 * Shows a bottom sheet with two panels, a track list and a volume panel, switched by two tab
 * buttons. The list is built once, at construction, from a "no music" row plus the audio files in
 * the public Music folder. Picking a row hands a copy of the track to the OnHotMusicListener and
 * resets the start slider, whose maximum comes from the listener's PreviewMusicPlayer. User moves
 * on the sliders go to the listener as ms for the start and as 0..1 for the two volumes. Setters
 * let the owner push its current track and volumes in before showing.
 */
package com.baidu.bdmusic.music;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.baidu.ugc.bean.MusicData;
import com.baiduyun.api.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The music panel: a list of the tracks on the device (the public Music folder; the first row is "no music"),
 * where in the track to start, and the original-audio and music volumes (0..1).
 */
public class HotMusicDialog extends Dialog implements View.OnClickListener {
    public static final int TAB_MUSIC = 0;
    public static final int TAB_VOLUME = 1;
    /**
     * File extensions counted as audio; the file's own extension is lower-cased before it is
     * compared.
     */
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

    /**
     * Index 0 holds null for "no music". The adapter rows are kept in the same order, so a list
     * position indexes straight into this list.
     */
    private final List<MusicData> mMusic = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private final ListView mListView;
    private final View mMusicPanel;
    private final View mVolumePanel;
    private final SeekBar mStartBar;
    private final SeekBar mOriginVolumeBar;
    private final SeekBar mMusicVolumeBar;
    private OnHotMusicListener mListener;
    private MusicData mLastMusicData;

    public interface OnHotMusicListener {
        /** A track was chosen; null for "no music". */
        void selectedMusic(MusicData data);

        void onBgVolume(float volume);

        void onVolume(float volume);

        /** The track's start was moved to startPosition ms. */
        void onSlide(int startPosition);

        PreviewMusicPlayer getPreviewMusicPlayer();
    }

    public HotMusicDialog(Context context) {
        super(context);
        setContentView(R.layout.ugc_hot_music_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content; with bottom gravity the dialog sits at the
        // foot of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = findViewById(R.id.ugc_music_list);
        mMusicPanel = findViewById(R.id.ugc_music_panel);
        mVolumePanel = findViewById(R.id.ugc_volume_panel);
        mStartBar = findViewById(R.id.ugc_music_start);
        mOriginVolumeBar = findViewById(R.id.ugc_origin_volume);
        mMusicVolumeBar = findViewById(R.id.ugc_music_volume);
        findViewById(R.id.ugc_music_tab_music).setOnClickListener(this);
        findViewById(R.id.ugc_music_tab_volume).setOnClickListener(this);

        // The null row must come first: indexOf and addMusic both expect real tracks to start at
        // index 1.
        mMusic.add(null);
        mMusic.addAll(loadDeviceMusic());
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        refreshNames();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicData music = mMusic.get(position);
                // The listener gets a copy made through MusicData's JSON form, so start and volume
                // edits made on it leave the list entry untouched.
                mLastMusicData = music == null ? null : copy(music);
                if (mListener != null) {
                    mListener.selectedMusic(mLastMusicData);
                }
                // The player's duration is 0 until it has prepared the new track, so the slider
                // stays pinned at 0 until setLastMusicData is called again.
                updateStartBar();
            }
        });
        // Only the position where a drag ends is reported, not each step along the way.
        mStartBar.setOnSeekBarChangeListener(new Slider() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onSlide(seekBar.getProgress());
                }
            }
        });
        mOriginVolumeBar.setOnSeekBarChangeListener(new Slider() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Checking fromUser drops the progress changes made by setOriginAudioVolume, so a
                // value pushed in is not echoed back to the listener.
                if (fromUser && mListener != null) {
                    mListener.onVolume(progress / 100f);
                }
            }
        });
        mMusicVolumeBar.setOnSeekBarChangeListener(new Slider() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListener != null) {
                    mListener.onBgVolume(progress / 100f);
                }
            }
        });
    }

    /**
     * Scans only the top level of the public Music directory, in File sort order (by path).
     * listFiles gives null when the folder is missing or unreadable, and the result is then empty.
     * The title is the file name without its extension, so "Song.MP3" becomes "Song".
     */
    private static List<MusicData> loadDeviceMusic() {
        List<MusicData> list = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // Requiring dot > 0 skips names with no dot, and names such as ".mp3" that have
                // nothing before the dot.
                if (file.isFile() && dot > 0 && AUDIO_TYPES.contains(name.substring(dot + 1).toLowerCase())) {
                    MusicData music = new MusicData();
                    music.title = name.substring(0, dot);
                    music.localPath = file.getAbsolutePath();
                    list.add(music);
                }
            }
        }
        return list;
    }

    private static MusicData copy(MusicData music) {
        return MusicData.parse(MusicData.toJSON(music));
    }

    /**
     * ArrayAdapter.clear and add each notify the list, and rebuilding from mMusic keeps row i
     * matching mMusic[i].
     */
    private void refreshNames() {
        mAdapter.clear();
        for (MusicData music : mMusic) {
            mAdapter.add(music == null ? getContext().getString(R.string.ugc_music_none) : music.title);
        }
    }

    public void setHotMusicListener(OnHotMusicListener listener) {
        mListener = listener;
    }

    public void setLastMusicData(MusicData musicData) {
        mLastMusicData = musicData;
        updateStartBar();
    }

    public void setLastOriginMusicVolume(float volume) {
        setOriginAudioVolume(volume);
    }

    public void setLastMusicBgVolume(float volume) {
        setMusicBgVolume(volume);
    }

    /** Checks the row of the last chosen track ("no music" when there is none). */
    public void updateSelectPosition() {
        // indexOf matches on localPath, so the row is found even when mLastMusicData is a
        // different instance, such as the copy handed out on a click.
        mListView.setItemChecked(indexOf(mLastMusicData), true);
    }

    private int indexOf(MusicData music) {
        // The loop starts at 1 to skip the null row. A null track, or one with no match, gives 0,
        // the "no music" row.
        for (int i = 1; music != null && i < mMusic.size(); i++) {
            if (TextUtils.equals(mMusic.get(i).localPath, music.localPath)) {
                return i;
            }
        }
        return 0;
    }

    /** Adds the track at the row (kept within the list) unless the list has it already. */
    public void addMusic(MusicData musicData, int position) {
        if (musicData == null || indexOf(musicData) > 0) {
            return;
        }
        // The position is clamped to 1..size, so the track never displaces the "no music" row.
        // With 4 entries, 0 becomes 1 and 10 becomes 4, which appends.
        mMusic.add(Math.max(1, Math.min(position, mMusic.size())), musicData);
        refreshNames();
        // Rows after the insertion point have shifted, so the checked row is set again from the
        // last chosen track.
        updateSelectPosition();
    }

    /** Shows the track list (TAB_MUSIC) or the volumes (TAB_VOLUME). */
    public void selectMusicOrVolume(int tab, boolean show) {
        // With show false, or a tab value that is neither constant, both panels are hidden.
        mMusicPanel.setVisibility(tab == TAB_MUSIC && show ? View.VISIBLE : View.GONE);
        mVolumePanel.setVisibility(tab == TAB_VOLUME && show ? View.VISIBLE : View.GONE);
    }

    public void setMusicBgEnable(boolean enable) {
        mMusicVolumeBar.setEnabled(enable);
    }

    public void setOriginAudioEnable(boolean enable) {
        mOriginVolumeBar.setEnabled(enable);
    }

    public void setMusicBgVolume(float volume) {
        // A volume of 0..1 is rounded to progress 0..100, the inverse of the /100 in the
        // listeners; 0.456 becomes 46.
        mMusicVolumeBar.setProgress(Math.round(volume * 100));
    }

    public void setOriginAudioVolume(float volume) {
        mOriginVolumeBar.setProgress(Math.round(volume * 100));
    }

    private void updateStartBar() {
        PreviewMusicPlayer player = mListener == null ? null : mListener.getPreviewMusicPlayer();
        // The maximum is the track length in ms. It is 0 when there is no listener, no player, or
        // the player isn't prepared yet.
        mStartBar.setMax(player == null ? 0 : player.getDuration());
        mStartBar.setProgress(mLastMusicData == null ? 0 : mLastMusicData.startPosition);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the volume tab opens the music tab.
        selectMusicOrVolume(v.getId() == R.id.ugc_music_tab_volume ? TAB_VOLUME : TAB_MUSIC, true);
    }

    /** A SeekBar listener that does nothing unless overridden. */
    static class Slider implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
