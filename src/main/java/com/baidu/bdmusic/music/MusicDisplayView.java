package com.baidu.bdmusic.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.ugc.bean.MusicData;

import java.io.File;

/** The edit screen's music button: shows the chosen track's name, scrolling, or its hint when there is none. */
public class MusicDisplayView extends AppCompatTextView {
    public MusicDisplayView(Context context) {
        this(context, null);
    }

    public MusicDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Shows the track's title, or its file name when it has none, and starts scrolling it. */
    public void setData(MusicData musicData) {
        if (musicData == null) {
            setText("");
            return;
        }
        setText(TextUtils.isEmpty(musicData.title) ? new File(musicData.localPath).getName() : musicData.title);
        setSelected(true);
    }

    /** Stops the scrolling. */
    public void stop() {
        setSelected(false);
    }
}
