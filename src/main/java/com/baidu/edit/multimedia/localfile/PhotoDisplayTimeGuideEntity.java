/*
 * Holds two photo display durations, stored as strings of seconds, and turns them into
 * milliseconds for a given photo count. toJson and parse map the fields to and from the keys
 * photo_display_only_one and photo_display_two_ten. parse overwrites both fields together, so keys
 * absent from the input replace the defaults with empty strings.
 */
package com.baidu.edit.multimedia.localfile;

import android.text.TextUtils;

import com.baidu.ugc.bean.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDisplayTimeGuideEntity implements Jsonable {

    /**
     * Seconds as decimal strings; these defaults hold until parse overwrites them.
     */
    public String photoDisplayOnlyOne = "6";
    public String photoDisplayTwoTen = "2";

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("photo_display_only_one", photoDisplayOnlyOne);
            json.put("photo_display_two_ten", photoDisplayTwoTen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, and getPhotoDisplayTime then
            // yields 0 ms for that value.
            photoDisplayOnlyOne = jsonObject.optString("photo_display_only_one");
            photoDisplayTwoTen = jsonObject.optString("photo_display_two_ten");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 获取照片显示时间
     *
     * @return 返回照片显示时间，如果photoNum小于等于0，返回0ms
     */
    public long getPhotoDisplayTime(int photoNum) {
        long photoDisplayMs = 0;

        if (photoNum <= 0) {
            return photoDisplayMs;
        }

        // 只有1张图片时，使用photoDisplayOnlyOne
        if (photoNum == 1) {
            try {
                // With the default "6" this gives 6000 ms; a value that fails to parse leaves the
                // result at 0.
                photoDisplayMs = (long) (Float.parseFloat(photoDisplayOnlyOne) * 1000);
            } catch (Exception ignore) {

            }
            return photoDisplayMs;
        }

        // 多张图片时使用photoDisplayTwoTen，2张时展示时间至少3.25s
        try {
            // With the default "2", two photos give max(3.25, 2) * 1000 = 3250 ms and three or
            // more give 2000 ms; the cast truncates any fraction of a millisecond.
            photoDisplayMs = (long) ((photoNum == 2 ? Math.max(3.25f, Float.parseFloat(photoDisplayTwoTen)) : Float
                    .parseFloat(photoDisplayTwoTen)) * 1000);
        } catch (Exception ignore) {

        }
        return photoDisplayMs;
    }
}
