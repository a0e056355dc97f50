/*
 * Shows a bottom-anchored voice list in single-choice mode and two volume sliders, and forwards
 * user picks to a FakeVoiceListener set after construction. A tapped row becomes a FakeVoiceInfo
 * whose type is the row index, and row 0 is reported as null. Each slider's 0..100 progress is
 * divided by 100 before it is reported. The setStash and set*Volume methods move the controls from
 * code, and the slider callbacks skip changes not made by the user, so restoring saved values
 * reports nothing. show() tells the listener once the window is shown.
 */
package com.baidu.arview.fakevoice;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.baidu.arview.fakevoice.bean.FakeVoiceInfo;
import com.baiduyun.api.R;

/**
 * The voice changer: a list of voices (row i is audio-change type i, row 0 the own voice) and the
 * original-audio and music volumes (0..1). It opens on the stashed choice and volumes.
 */
public class FakeVoiceDialog extends Dialog {
    /**
     * Voice names from resources; an index into this array is also the audio-change type, so the
     * order of the resource array decides which type each row sends.
     */
    private final String[] mNames;
    private final ListView mListView;
    private final SeekBar mOriginVolumeBar;
    private final SeekBar mMusicVolumeBar;
    private FakeVoiceListener mListener;

    public interface FakeVoiceListener {
        void selectFakeVoice(FakeVoiceInfo info);

        void onOriginVolume(float volume);

        void onMusicVolume(float volume);

        void dialogShow();
    }

    public FakeVoiceDialog(Context context) {
        super(context);
        setContentView(R.layout.ugc_fake_voice_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mNames = context.getResources().getStringArray(R.array.ugc_fake_voice_names);
        mListView = findViewById(R.id.ugc_fake_voice_list);
        mOriginVolumeBar = findViewById(R.id.ugc_origin_volume);
        mMusicVolumeBar = findViewById(R.id.ugc_music_volume);
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, mNames));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 starts checked, so a dialog with no stashed choice shows the own voice.
        mListView.setItemChecked(0, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // Example: tapping row 3 sends FakeVoiceInfo(3, mNames[3]); tapping row 0
                    // sends null.
                    mListener.selectFakeVoice(position == 0 ? null : new FakeVoiceInfo(position, mNames[position]));
                }
            }
        });
        mOriginVolumeBar.setOnSeekBarChangeListener(new VolumeListener(true));
        mMusicVolumeBar.setOnSeekBarChangeListener(new VolumeListener(false));
    }

    /**
     * One class serves both sliders; mOrigin picks which listener method gets the value.
     */
    private class VolumeListener implements SeekBar.OnSeekBarChangeListener {
        private final boolean mOrigin;

        VolumeListener(boolean origin) {
            mOrigin = origin;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser || mListener == null) {
                return;
            }
            if (mOrigin) {
                // Progress 75 reports 0.75.
                mListener.onOriginVolume(progress / 100f);
            } else {
                mListener.onMusicVolume(progress / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public void setFakeVoiceListener(FakeVoiceListener listener) {
        mListener = listener;
    }

    public boolean isOriginAudioEnable() {
        return mOriginVolumeBar.isEnabled();
    }

    public void setMusicBgEnable(boolean enable) {
        mMusicVolumeBar.setEnabled(enable);
    }

    public void setOriginAudioVolume(float volume) {
        // Rounds to the slider's integer steps, so 0.333 becomes 33; the change comes from code,
        // so VolumeListener does not report it.
        mOriginVolumeBar.setProgress(Math.round(volume * 100));
    }

    public void setMusicBgVolume(float volume) {
        mMusicVolumeBar.setProgress(Math.round(volume * 100));
    }

    /** The choice the dialog opens on (null: the own voice). */
    public void setStashFakeVoiceInfo(FakeVoiceInfo info) {
        int row = info == null ? 0 : info.type;
        // A negative type, or one at or past the number of names, checks row 0 instead.
        mListView.setItemChecked(row >= 0 && row < mNames.length ? row : 0, true);
    }

    public void setStashOriginVolume(float volume) {
        setOriginAudioVolume(volume);
    }

    public void setStashMusicVolume(float volume) {
        setMusicBgVolume(volume);
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show(), so the listener runs with the window already showing.
        if (mListener != null) {
            mListener.dialogShow();
        }
    }
}
