/*
 * Supplies the face-shaping catalogue as an enum of adjustable items and turns one of its
 * constants into a DuBeautyEntity for the UI. Each constant carries a display id, title, icon
 * resource, starting strength, engine BeautyType and a hide flag. A single instance is built when
 * the class loads and is reached through getInstance; its constructor fills a per-BeautyType table
 * of default strengths. getType maps a stored constant name back to its enum constant.
 */
package com.baidu.arview.highbeauty;

import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baiduyun.api.R;

import java.util.HashMap;

public class FacialFeaturesBeautyDataManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static FacialFeaturesBeautyDataManager sInstance = new FacialFeaturesBeautyDataManager();
    /**
     * Default strength per BeautyType, filled once in the constructor: 0.5 for most items and 0.0
     * for faceWidth, jawAngleWidth, noseWidth and cheekboneWidth.
     */
    private HashMap<BeautyType, Float> mDefValue = new HashMap<>();

    public DuBeautyEntity generateItem(MFilterType type) {
        if (type == null) {
            return null;
        }
        // The entity gets the constant's id, title and starting value, a null icon string and the
        // constant itself, so the UI item can be mapped back to its MFilterType; for example eye
        // yields id 2 with value 0.
        DuBeautyEntity beautyItem = new DuBeautyEntity(type.id, type.title, null, type.value, type);
        beautyItem.setIconId(type.iconId);
        // hide is copied straight from the constant and is true only for upCount through eyeAngle.
        beautyItem.setHide(type.hide);
        return beautyItem;
    }

    private FacialFeaturesBeautyDataManager() {
        mDefValue.put(BeautyType.whiten, 0.5f);
        mDefValue.put(BeautyType.smooth, 0.5f);
        mDefValue.put(BeautyType.eye, 0.5f);
        mDefValue.put(BeautyType.thinFace, 0.5f);
        mDefValue.put(BeautyType.threeCounts, 0.5f);
        mDefValue.put(BeautyType.upCount, 0.5f);
        mDefValue.put(BeautyType.middleCount, 0.5f);
        mDefValue.put(BeautyType.downCount, 0.5f);
        mDefValue.put(BeautyType.faceWidth, 0.0f);
        mDefValue.put(BeautyType.chinHeight, 0.5f);
        mDefValue.put(BeautyType.jawAngleWidth, 0.0f);
        mDefValue.put(BeautyType.eyeDistance, 0.5f);
        mDefValue.put(BeautyType.eyeAngle, 0.5f);
        mDefValue.put(BeautyType.eyebrowDistance, 0.5f);
        mDefValue.put(BeautyType.mouthWidth, 0.5f);
        mDefValue.put(BeautyType.noseWidth, 0.0f);
        mDefValue.put(BeautyType.noseLength, 0.5f);
        mDefValue.put(BeautyType.cheekboneWidth, 0.0f);
    }

    public static FacialFeaturesBeautyDataManager getInstance() {
        return sInstance;
    }

    public static MFilterType getType(String name) {
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
        // NullPointerException for null, so only exact constant names such as "thinFace" are
        // accepted.
        return Enum.valueOf(MFilterType.class, name);
    }

    public enum MFilterType {
        whiten(0, "美白", R.mipmap.ic_meiyan_meibai, 0.70f, BeautyType.whiten, false),
        smooth(1, "磨皮", R.mipmap.ic_meiyan_mopi, 1.0f, BeautyType.smooth, false),
        eye(2, "大眼", R.mipmap.ic_meiyan_dayan, 0.f, BeautyType.eye, false),
        thinFace(3, "瘦脸", R.mipmap.ic_meiyan_shoulian, 0.f, BeautyType.thinFace, false),
        threeCounts(4, "脸长", R.mipmap.ic_meiyan_changlian, 0.5f, BeautyType.threeCounts, false),
        chinHeight(5, "下巴", R.mipmap.ic_meiyan_xiaba, 0.5f, BeautyType.chinHeight, false),

        eyeDistance(9, "眼距", R.mipmap.ic_meiyan_yanjv, 0.5f, BeautyType.eyeDistance, false),
        mouthWidth(10, "嘴形", R.mipmap.ic_meiyan_zuixing, 0.5f, BeautyType.mouthWidth, false),
        eyebrowDistance(11, "眉距", R.mipmap.ic_meiyan_meijv, 0.5f, BeautyType.eyebrowDistance, false),

        // hide
        upCount(0, "发际线", R.mipmap.ic_meiyan_meibai, 0.5f, BeautyType.upCount, true),
        middleCount(0, "中庭", R.mipmap.ic_meiyan_mopi, 0.5f, BeautyType.middleCount, true),
        downCount(0, "下庭", R.mipmap.ic_meiyan_dayan, 0.5f, BeautyType.downCount, true),
        faceWidth(0, "窄脸", R.mipmap.ic_meiyan_shoulian, 0.0f, BeautyType.faceWidth, true),
        jawAngleWidth(0, "下颌角", R.mipmap.ic_meiyan_changlian, 0.0f, BeautyType.jawAngleWidth, true),
        eyeAngle(0, "眼角", R.mipmap.ic_meiyan_xiaba, 0.5f, BeautyType.eyeAngle, true),
        noseWidth(0, "鼻宽", R.mipmap.ic_meiyan_bikuan, 0.0f, BeautyType.noseWidth, false),
        noseLength(0, "鼻长", R.mipmap.ic_meiyan_bichang, 0.5f, BeautyType.noseLength, false),
        cheekboneWidth(0, "颧骨", R.mipmap.ic_meiyan_quangu, 0.0f, BeautyType.cheekboneWidth, false),
        /**
         * Built with the short constructor, so it has no title, iconId 0, value 0.0f and hide
         * false.
         */
        globalScaleValue(0, null, BeautyType.globalScaleValue);

        /**
         * id is 0 for every constant after eyebrowDistance, so it does not tell those items apart.
         */
        public int id;
        public String title;
        public String icon;
        public int iconId;
        public float value;
        public BeautyType type;
        public boolean hide;

        MFilterType(int id, String title, int iconId, float value, BeautyType type, boolean hide) {
            this.id = id;
            this.title = title;
            this.iconId = iconId;
            this.value = value;
            this.type = type;
            this.hide = hide;
        }

        /**
         * Fields not set here keep Java defaults: icon null, iconId 0, value 0.0f and hide false.
         */
        MFilterType(int id, String title, BeautyType type) {
            this.id = id;
            this.title = title;
            this.type = type;
        }
    }
}
