/*
 * A bottom-anchored dialog that shows a beauty or makeup selection panel and, on demand, an edit
 * panel that takes its place. The constructor calls create(), so onCreate sizes the window and
 * builds both select controllers on the shared select layout, with their edit controllers on
 * separate layouts, before the constructor returns. showSelect switches between the two select
 * controllers, and their click and edit events go to the value-changed listeners set from outside.
 * Every panel animation goes through setCurAnimator, which cancels the previous one if it is still
 * running. dismiss first animates the visible panel out and only then closes the window through
 * onDismiss.
 */
package com.baidu.edit.multimedia.preview.beauty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.baidu.arview.highbeauty.EditFacialBeautyDataManager;
import com.baidu.arview.highbeauty.FacialMakeupDataManager;
import com.baidu.arview.highbeauty.bean.BeautyGenderEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.controller.FacialBeautyEditController;
import com.baidu.arview.highbeauty.controller.FacialBeautySelectController;
import com.baidu.arview.highbeauty.controller.FacialMakeupEditController;
import com.baidu.arview.highbeauty.controller.FacialMakeupSelectController;
import com.baidu.arview.highbeauty.controller.OnEditClickListener;
import com.baidu.arview.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.processor.util.UiUtil;
import com.baidu.ugc.utils.ResourceReader;
import com.baiduyun.api.R;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UgcPreviewBeautifulDialog extends Dialog implements View.OnClickListener,
        FacialBeautySelectController.OnItemSelectListener {
    /**
     * Tab keys stored in mShowType; only EFFECT_MAKEUP selects the makeup panel, and any other
     * value shows the facial panel.
     */
    private final String EFFECT_FACE = "beauty";
    private final String EFFECT_FILTER = "filter";
    private final String EFFECT_MAKEUP = "makeup";

    private TextView mBeautifulTV;
    private TextView mMakeupTV;

    /**
     * The panel animation most recently passed to setCurAnimator; starting another one cancels
     * this one if it is still running.
     */
    private Animator mCurAnimator;

    private FacialBeautySelectController mFacialSelectController;
    private FacialBeautyEditController mFacialEditController;
    private FacialMakeupSelectController mMakeupSelectController;
    private FacialMakeupEditController mMakeupEditController;
    /**
     * Taken from the existing facial select controller when one exists, so a rebuilt controller
     * keeps that entity.
     */
    private BeautyGenderEntity mBeautyGenderEntity;

    /**
     * The facial and makeup select controllers both use mBeautySelectLayout, while each edit
     * controller has its own layout.
     */
    private View mFaceEditLayout, mBeautySelectLayout, mFilterLayout;
    private View mMakeupEditLayout;

    private FacialBeautyEditController.OnBeautyValueChangedListener mOnBeautyValueChangedListener;
    private FacialMakeupEditController.OnMakeupValueChangedListener mOnMakeupValueChangedListener;
    private OnSelectFilterListener mListener;
    private OnInitBeautyControllerListener mInitControllerListener;

    private int mArType;
    /**
     * The current tab; show and updateToolbar reapply it, so a reopened dialog returns to the last
     * tab.
     */
    private String mShowType = EFFECT_FACE;
    private Activity mContext;

    private boolean mIsSingleVideo = true;

    /**
     * Because create() runs here, all views and controllers exist before the constructor returns,
     * and initControllerListener.onInit fires during construction, before any setter on this
     * dialog can be called.
     */
    public UgcPreviewBeautifulDialog(Activity context, int arType, OnSelectFilterListener listener,
            OnInitBeautyControllerListener initControllerListener) {
        super(context, R.style.ugc_capture_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.mInitControllerListener = initControllerListener;
        mArType = arType;
        create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_beautiful_and_filter2);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Full screen width, pinned to the bottom, with height following the content.
        layoutParams.width = UiUtil.getScreenWidth(mContext);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        initView();
        initListener();
    }

    private void initView() {
        // Any touch that reaches this container starts dismissal; returning false leaves the event
        // unconsumed.
        findViewById(R.id.filter_face_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UgcPreviewBeautifulDialog.this.dismiss();
                return false;
            }
        });
        mBeautifulTV = findViewById(R.id.beautiful_tv);
        mMakeupTV = findViewById(R.id.makeup_tv);
        mFaceEditLayout = findViewById(R.id.face_edit_layout);
        // Clickable edit panels consume their own touches, so those touches do not fall through to
        // views behind them.
        mFaceEditLayout.setClickable(true);
        mMakeupEditLayout = findViewById(R.id.makeup_edit_layout);
        mMakeupEditLayout.setClickable(true);

        mBeautySelectLayout = findViewById(R.id.beauty_select_layout);
        mBeautySelectLayout.setPadding(mBeautySelectLayout.getPaddingLeft(), mBeautySelectLayout.getPaddingTop(),
                mBeautySelectLayout.getPaddingRight(), UiUtil.dip2px(mContext, 18));
        // The controllers must exist before updateToolbar, because showSelect calls show and
        // dismiss on them.
        initBeautyController();
        initMakeupController();
        updateToolbar();
    }

    private void initBeautyController() {
        if (mFacialSelectController != null) {
            mBeautyGenderEntity = mFacialSelectController.getBeautyGenderEntity();
        } else {
            mBeautyGenderEntity = new BeautyGenderEntity();
        }
        mFacialSelectController = new FacialBeautySelectController(mBeautySelectLayout, mContext, 1,
                mBeautyGenderEntity);
        // Item selections from this controller arrive in onOnItemSelect.
        mFacialSelectController.setOnItemSelectListener(this);
        mFacialSelectController.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemSelected(View view, int position) {

                DuBeautyGroupEntity entity = UgcPreviewBeautifulDialog.this.mFacialSelectController.getItem(position);
                List<Map.Entry<String, String>> params = new LinkedList<Map.Entry<String, String>>();
                params.add(new AbstractMap.SimpleEntry<String, String>("type", "first"));
                if (entity != null) {
                    params.add(new AbstractMap.SimpleEntry<String, String>("beauty_id", String.valueOf(entity.getId())));
                }
            }

            @Override
            public boolean onItemClick(View view, int position, int oldPosition) {
                if (position == 0) {
                    if (mOnBeautyValueChangedListener != null) {
                        mOnBeautyValueChangedListener
                                .onBeautyValueChanged(EditFacialBeautyDataManager.getInstance().getCurrentItem(),
                                        false);
                    }
                } else if (position == oldPosition) {
                    mFacialSelectController.getItem(position);
                    showFaceEditLayout(mFacialSelectController.getIteSelected());
                }
                return false;
            }
        });

        mFacialEditController = new FacialBeautyEditController(mContext, mFaceEditLayout);
        if (mInitControllerListener != null) {
            // Runs after both facial controllers exist, once for each call to
            // initBeautyController.
            mInitControllerListener.onInit();
        }

        mFacialEditController.setOnEditClickListener(new OnEditClickListener() {
            @Override
            public void onEdit(boolean hasChange) {
                // An edit closed with no change returns to the select panel.
                if (!hasChange) {
                    switchBeautySelect();
                }
            }
        });

        mFacialEditController
                .setOnBeautyValueChangedListener(new FacialBeautyEditController.OnBeautyValueChangedListener() {
                    @Override
                    public void onBeautyValueChanged(DuBeautyEntity entity, boolean forceUpdate) {
                        if (mOnBeautyValueChangedListener != null) {
                            mOnBeautyValueChangedListener.onBeautyValueChanged(entity, forceUpdate);
                        }
                    }

                    @Override
                    public void onResetClick() {

                    }

                    @Override
                    public void onBeautySelect(int pos, DuBeautyEntity entity) {
                        List<Map.Entry<String, String>> params = new LinkedList<Map.Entry<String, String>>();
                        if (entity != null) {
                            params.add(new AbstractMap.SimpleEntry<String, String>("name", entity.getName()));
                        }
                    }
                });

        // Starts hidden; updateToolbar later shows whichever select controller matches mShowType.
        mFacialSelectController.dismiss();
    }

    private void initMakeupController() {
        if (!FacialMakeupDataManager.getInstance().isMakeupEnable()) {
            mMakeupTV.setVisibility(View.GONE);
        } else {
            mMakeupTV.setVisibility(View.VISIBLE);
        }
        mMakeupTV.setVisibility(View.GONE);

        // Shares mBeautySelectLayout with the facial select controller, so showFacialView and
        // showMakeupView dismiss one before showing the other.
        mMakeupSelectController = new FacialMakeupSelectController(mBeautySelectLayout, mContext);
        mMakeupSelectController.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public boolean onItemClick(View view, int position, int oldPosition) {
                DuBeautyGroupEntity entity = mMakeupSelectController.getIteSelected();
                // With no group selected, the click is ignored.
                if (entity == null) {
                    return false;
                }

                // Position 0 resets mLastItemPos to 0 on every group and pushes each group to the
                // makeup listener with a forced update. Any other position opens the edit panel
                // for the controller's selected group, not for the group at the clicked position.
                if (position == 0) {
                    if (mOnMakeupValueChangedListener != null) {
                        final List<DuBeautyGroupEntity> entities = mMakeupSelectController.getData();
                        if (entities != null) {
                            for (DuBeautyGroupEntity item : entities) {
                                item.mLastItemPos = 0;
                                mOnMakeupValueChangedListener
                                        .onMakeupValueChanged(item, true);
                            }
                        }
                    }

                } else {
                    showMakeupEditLayout(entity);
                }
                DuBeautyGroupEntity entityItem =
                        mMakeupSelectController.getItem(position);
                List<Map.Entry<String, String>> params = new LinkedList<Map.Entry<String, String>>();
                if (entityItem != null) {
                    params.add(new AbstractMap.SimpleEntry<String, String>("name", entityItem.getName()));
                    params.add(new AbstractMap.SimpleEntry<String, String>("otherid", String.valueOf(entityItem
                            .getId())));
                }
                return false;
            }

            @Override
            public void onItemSelected(View view, int position) {

            }

        });
        mMakeupEditController = new FacialMakeupEditController(mContext, mMakeupEditLayout);
        mMakeupEditController.setOnEditClickListener(new OnEditClickListener() {
            @Override
            public void onEdit(boolean hasChange) {
                // An edit closed with no change returns to the select panel.
                if (!hasChange) {
                    List<Map.Entry<String, String>> params = new LinkedList<Map.Entry<String, String>>();
                    switchBeautySelect();
                }
            }
        });

        mMakeupEditController.setOnMakeupValueChangedListener(
                new FacialMakeupEditController.OnMakeupValueChangedListener() {
                    @Override
                    public void onMakeupValueChanged(DuBeautyEntity entity, boolean forceUpdate) {
                        // Makeup edits are relayed unchanged; with no listener set they are
                        // dropped.
                        if (mOnMakeupValueChangedListener != null) {
                            mOnMakeupValueChangedListener.onMakeupValueChanged(entity, forceUpdate);
                        }
                    }

                    @Override
                    public void onMakeupSelect(int pos, DuBeautyEntity entity) {
                        DuBeautyGroupEntity groupEntity = mMakeupEditController.getData();
                        List<Map.Entry<String, String>> params = new LinkedList<Map.Entry<String, String>>();
                        if (groupEntity != null) {
                            params.add(new AbstractMap.SimpleEntry<String, String>("name", groupEntity.getName()));
                        }
                        if (entity != null) {
                            params.add(new AbstractMap.SimpleEntry<String, String>("makeup_info", entity.getName()));
                        }
                    }
                });

    }

    private void initListener() {
        mBeautifulTV.setOnClickListener(this);
        mMakeupTV.setOnClickListener(this);
    }

    /**
     * Loads the group into the edit controller, then fades the select panel from 1 to 0 over 250
     * ms. At the end of the fade the panel is made INVISIBLE, which keeps its space in the layout.
     * The fade is registered so that a later animation cancels it.
     */
    private void showFaceEditLayout(DuBeautyGroupEntity entity) {
        mFacialEditController.setData(entity);
        ObjectAnimator alphaAnim =
                ObjectAnimator.ofFloat(mBeautySelectLayout, "alpha", new float[]{1.0f, 0.0f});
        alphaAnim.setDuration(250);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBeautySelectLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.start();
        UgcPreviewBeautifulDialog.this.setCurAnimator(alphaAnim);
        mFacialEditController.show(null);
    }

    /**
     * Same sequence as showFaceEditLayout, but for the makeup edit panel.
     */
    private void showMakeupEditLayout(DuBeautyGroupEntity entity) {
        mMakeupEditController.setData(entity);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBeautySelectLayout, "alpha", new float[]{1.0f, 0.0f});
        alphaAnim.setDuration(250);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBeautySelectLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.start();
        UgcPreviewBeautifulDialog.this.setCurAnimator(alphaAnim);
        mMakeupEditController.show(null);
        List<Map.Entry<String, String>> params = new LinkedList<Map.Entry<String, String>>();
        // entity may be null, and then an empty name is recorded.
        params.add(new AbstractMap.SimpleEntry<String, String>("name", entity == null? "" : entity.getName()));
    }

    /**
     * Passing null only cancels the running animation. Cancelling an Android animator also fires
     * its onAnimationEnd, so end listeners run here.
     */
    private void setCurAnimator(Animator animator) {
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            mCurAnimator.cancel();
        }
        mCurAnimator = animator;
    }

    /**
     * If an edit panel is showing, it is animated away and the select panel is restored at once,
     * without animation, as that exit starts. The edit layout is hidden when the exit ends. With
     * no edit panel showing, the select panel slides up.
     */
    private void switchBeautySelect() {
        if (mFacialEditController.isShowing()) {
            mFacialEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showBeautySelect(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFaceEditLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else if (mMakeupEditController.isShowing()) {
            mMakeupEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    showBeautySelect(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mMakeupEditLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            showBeautySelect(true);
        }
    }

    /**
     * Delegates to the facial edit controller.
     */
    public void setItemEnable(boolean faceSkin, boolean features) {
        mFacialEditController.setItemEnable(faceSkin, features);
    }

    private void showSelect(String type) {
        mShowType = type;

        // Makeup gets its own view; every other key, including EFFECT_FILTER, falls back to the
        // facial view.
        if (type == EFFECT_MAKEUP) {
            showMakeupView();
        } else {
            showFacialView();
        }
    }

    /**
     * With isAnim false, the panel is reset to fully shown at once.
     */
    private void showBeautySelect(boolean isAnim) {
        if (!isAnim) {
            // This cancels first, so an interrupted fade's end callback sets INVISIBLE before the
            // next lines make the panel VISIBLE again.
            setCurAnimator(null);
            mBeautySelectLayout.setTranslationY(0.0f);
            mBeautySelectLayout.setAlpha(1.0f);
            mBeautySelectLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Value runs from 1 to 0, and translationY is measured height times value. For example, a
        // height of 300 at value 0.5 gives 150, so the panel slides up into place.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                mBeautySelectLayout.setTranslationY(mBeautySelectLayout.getMeasuredHeight() * value);
                // While alpha is below 1 it is set to twice the current value, for example 0.8 at
                // value 0.4; once it reaches 1 or more it is left alone.
                if (mBeautySelectLayout.getAlpha() < 1.0f) {
                    mBeautySelectLayout.setAlpha(value * 2.0f);
                }
                if (mBeautySelectLayout.getVisibility() != View.VISIBLE) {
                    mBeautySelectLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        // 布局尚未测量时稍作延迟再开始动画
        if (mBeautySelectLayout.getMeasuredHeight() <= 0) {
            animator.setStartDelay(30);
        }
        // The measured height is read on every frame, so a height measured during the start delay
        // is used.
        animator.start();
        UgcPreviewBeautifulDialog.this.setCurAnimator(animator);
    }

    private void showFacialView() {
        // The active tab label gets the highlight color and the other is dimmed to 40% white.
        mMakeupTV.setTextColor(ResourceReader.getColor(R.color.white_alpha40));
        mBeautifulTV.setTextColor(
                ResourceReader.getColor(R.color.ugc_capture_record_progress));
        mMakeupSelectController.dismiss();
        mFacialSelectController.show();
    }

    private void showMakeupView() {
        mBeautifulTV.setTextColor(
                ResourceReader.getColor(R.color.white_alpha40));
        mMakeupTV.setTextColor(
                ResourceReader.getColor(R.color.ugc_capture_record_progress));
        mFacialSelectController.dismiss();
        mMakeupSelectController.show();
    }

    /**
     * Reapplies the current tab to the labels and select controllers.
     */
    public void updateToolbar() {
        showSelect(mShowType);
    }


    /**
     * If an edit panel is showing, it is animated away and the dialog closes when that animation
     * ends. Otherwise the select panel slides down by its measured height over 250 ms before
     * closing.
     */
    @Override
    public void dismiss() {
        if (mFacialEditController.isShowing()) {
            mFacialEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onDismiss();
                }
            });
        } else if (mMakeupEditController.isShowing()) {
            mMakeupEditController.dissmiss(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onDismiss();
                }
            });
        } else {
            ObjectAnimator dismissAnimator = ObjectAnimator
                    .ofFloat(mBeautySelectLayout, "translationY",
                            new float[]{0.0f, mBeautySelectLayout.getMeasuredHeight()});
            dismissAnimator.setDuration(250);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                // Needed because cancelling an animator still calls onAnimationEnd.
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A slide-down cancelled by a later one leaves the dismissal to that one.
                    if (!mCanceled) {
                        onDismiss();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            dismissAnimator.setInterpolator(new DecelerateInterpolator());
            dismissAnimator.start();
            setCurAnimator(dismissAnimator);
        }
    }

    /**
     * Closes the window and only then notifies EditFacialBeautyDataManager with null.
     */
    private void onDismiss() {
        super.dismiss();
        EditFacialBeautyDataManager.getInstance().notifyDataChanged(null);
    }

    /**
     * The order matters here. The matching select controller is activated, every panel is hidden,
     * and the select panel is moved down by its height. The window is then shown, and
     * switchBeautySelect brings in the select panel, with a slide up when no edit controller
     * reports showing.
     */
    @Override
    public void show() {
        showSelect(mShowType);
        mFaceEditLayout.setVisibility(View.INVISIBLE);
        mMakeupEditLayout.setVisibility(View.INVISIBLE);
        mBeautySelectLayout.setVisibility(View.INVISIBLE);
        mBeautySelectLayout.setTranslationY(mBeautySelectLayout.getMeasuredHeight());
        super.show();
        switchBeautySelect();
    }

    /**
     * Stores the flag and reapplies the current tab.
     */
    public void setSingleVideo(boolean isSingle) {
        mIsSingleVideo = isSingle;
        updateToolbar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter_tv) {
            showSelect(EFFECT_FILTER);

        } else if (id == R.id.beautiful_tv) {
            final OnSelectFilterListener listener = mListener;
            // When the listener's onBeautifulDebug returns true, the dialog dismisses instead of
            // switching to the facial tab.
            if (listener == null || !listener.onBeautifulDebug()) {
                showSelect(EFFECT_FACE);
            } else {
                dismiss();
            }

        } else if (id == R.id.makeup_tv) {
            showSelect(EFFECT_MAKEUP);

        }
    }

    /**
     * Only stores the value; an unchanged type returns early.
     */
    public void setArType(int arType) {
        if (mArType == arType) {
            return;
        }
        mArType = arType;
    }

    public void setCurrentGender(boolean isMale) {
        // Each of these delegating getters and setters checks for a missing controller; the
        // getters fall back to false or null.
        if (mFacialSelectController != null) {
            mFacialSelectController.setCurrentGender(isMale);
        }
    }

    public boolean getCurrentIsDefault() {
        if (mFacialSelectController != null) {
            return mFacialSelectController.getCurrentIsDefault();
        }
        return false;
    }

    public boolean getDefaultGenderIsMale() {
        if (mFacialSelectController != null) {
            return mFacialSelectController.getDefaultGenderIsMale();
        }
        return false;
    }

    public DuBeautyGroupEntity getDefaultSelect() {
        if (mFacialSelectController != null) {
            return mFacialSelectController.getDefaultSelect();
        }
        return null;
    }

    /**
     * Destroys both select controllers; it does not dismiss the dialog.
     */
    public void release() {
        if (mFacialSelectController != null) {
            mFacialSelectController.destroy();
        }
        if (mMakeupSelectController != null) {
            mMakeupSelectController.destroy();
        }
    }

    @Override
    public void onOnItemSelect(DuBeautyGroupEntity entity, boolean forceUpdate) {
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onBeautyValueChanged(entity, false);
        }
    }

    /**
     * May be set after construction; until then, beauty value changes are dropped.
     */
    public void setOnBeautyValueChangedListener(
            FacialBeautyEditController.OnBeautyValueChangedListener onBeautyValueChangedListener) {
        mOnBeautyValueChangedListener = onBeautyValueChangedListener;
    }

    /**
     * May be set after construction; until then, makeup value changes are dropped.
     */
    public void setOnMakeupValueChangedListener(
            FacialMakeupEditController.OnMakeupValueChangedListener onMakeupValueChangedListener) {
        mOnMakeupValueChangedListener = onMakeupValueChangedListener;
    }

    private void showFilterView() {
    }

    /**
     * Of these callbacks, the dialog itself calls only onBeautifulDebug, from onClick.
     */
    public interface OnSelectFilterListener {
        void onBeautiful(int arMode);

        void onThinFace(int arMode);

        boolean onBeautifulDebug();
    }

    /**
     * Called from initBeautyController once the facial select and edit controllers are built.
     */
    public interface OnInitBeautyControllerListener {
        void onInit();
    }
}
