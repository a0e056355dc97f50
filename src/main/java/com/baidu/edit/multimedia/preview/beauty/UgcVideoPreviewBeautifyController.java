/*
 * Connects the preview screen's beautify entry view to a beauty/filter dialog and pushes the
 * beauty values chosen there into the effect stack and the current edit draft. The constructor
 * looks up the entry view, makes itself its click listener and builds the dialog through
 * initDialog. Clicking the entry copies the skin and features enable flags into the dialog before
 * showing it. Beauty value changes from the dialog go through setBeautyValue, which applies them
 * to the DuEffectComplexStack and then saves the data manager's current group into the draft.
 * applyBeautyValue is a separate path that writes to the AREditProcessor given through
 * setAREditProcessor and records the entity returned by getCurrentEntity.
 */
package com.baidu.edit.multimedia.preview.beauty;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.arview.highbeauty.EditFacialBeautyDataManager;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.controller.FacialBeautyEditController;
import com.baidu.arview.highbeauty.controller.FacialMakeupEditController;
import com.baidu.processor.ar.config.ArSettings;
import com.baidu.processor.ar.duar.DuEffectComplexStack;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import java.util.List;

/**
 * 预览页 UGC美化/滤镜页面管理类
 */
public class UgcVideoPreviewBeautifyController implements View.OnClickListener, UgcPreviewBeautifulDialog.OnSelectFilterListener {

    /**
     * Static, so all controller instances share one brand type. Each constructor call overwrites
     * it with ArSettings.getArBrandType() before the dialog is built with it.
     */
    public static int mArType;
    private BaseActivity mActivity;
    private View mUgcBeautifyChooseView;//UGC滤镜的选取按钮
    private UgcPreviewBeautifulDialog mBeautifulAndFilterDialog;
    private AREditProcessor mAREditProcessor;
    private boolean mFaceSkinEnable = true;//面部美颜是否可点击
    private boolean mFaceFeaturesEnable = true;//面部美型是否可点击

    private boolean mIsSingleVideo = true; //是否是单个视频片段（false时多片合成）

    private OnUgcPreviewBeautifyListener mOnUgcPreviewBeautifyListener;
    private DuEffectComplexStack mComplexEffectStack;
    private DuBeautyEntity mCurrentEntity;

    /**
     * The activity must contain a view with id ugc_preview_beautify2, or setOnClickListener is
     * called on null. complexEffectStack may be null; then setBeautyValue does nothing and onClick
     * falls back to the cached enable flags.
     */
    public UgcVideoPreviewBeautifyController(final BaseActivity activity, DuEffectComplexStack complexEffectStack) {
        this.mActivity = activity;
        this.mComplexEffectStack = complexEffectStack;
        mArType = ArSettings.getArBrandType();
        mUgcBeautifyChooseView = mActivity.findViewById(R.id.ugc_preview_beautify2);
        mUgcBeautifyChooseView.setOnClickListener(this);

        // Runs last so the dialog gets the brand type just read and this instance as its filter
        // listener.
        initDialog();
    }

    public View getUgcBeautifyChooseView() {
        return mUgcBeautifyChooseView;
    }
    /**
     * 设置是否显示美化入口图标
     *
     * @param visibility
     */
    public void setUgcBeautifyChooseViewVisibility(int visibility) {
        mUgcBeautifyChooseView.setVisibility(visibility);
    }

    public boolean dialogIsShowing() {
        if (mBeautifulAndFilterDialog == null) {
            return false;
        } else {
            return mBeautifulAndFilterDialog.isShowing();
        }
    }

    /**
     * Any earlier dialog is released and dropped before a new one is made. Of the dialog
     * callbacks, only the beauty value change and the dismiss do work; the select, reset and
     * makeup callbacks are empty.
     */
    private void initDialog() {
        if (mBeautifulAndFilterDialog != null) {
            mBeautifulAndFilterDialog.release();
            mBeautifulAndFilterDialog = null;
        }

        mBeautifulAndFilterDialog = new UgcPreviewBeautifulDialog(mActivity,
                mArType,
                UgcVideoPreviewBeautifyController.this,
                new UgcPreviewBeautifulDialog.OnInitBeautyControllerListener() {
                    @Override
                    public void onInit() {
                        // Uses the flags cached at this moment, so setItemEnable calls made while
                        // the dialog was hidden still reach it.
                        if (mBeautifulAndFilterDialog != null) {
                            mBeautifulAndFilterDialog.setItemEnable(mFaceSkinEnable, mFaceFeaturesEnable);
                        }
                    }
                });

        //美颜
        mBeautifulAndFilterDialog.setOnBeautyValueChangedListener(new FacialBeautyEditController.OnBeautyValueChangedListener() {

            @Override
            public void onBeautySelect(int index, DuBeautyEntity entity) {
            }

            @Override
            public void onBeautyValueChanged(DuBeautyEntity entity, boolean isFromSkin) {
                // Each value change is applied to the effect stack and written to the draft right
                // away.
                setBeautyValue(entity, isFromSkin);
            }

            @Override
            public void onResetClick() {

            }

        });
        //美妆
        mBeautifulAndFilterDialog.setOnMakeupValueChangedListener(new FacialMakeupEditController.OnMakeupValueChangedListener() {

            @Override
            public void onMakeupSelect(int index, DuBeautyEntity entity) {

            }

            @Override
            public void onMakeupValueChanged(DuBeautyEntity entity, boolean isFromSkin) {

            }

        });

        //dialog消失
        mBeautifulAndFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialoginterface) {
                if (mOnUgcPreviewBeautifyListener != null) {
                    mOnUgcPreviewBeautifyListener.onDismissBeautifyDialog();
                }
            }
        });
    }

    /**
     * 设置炼魂Processor
     *
     * @param processor
     */
    public void setAREditProcessor(AREditProcessor processor) {
        this.mAREditProcessor = processor;
    }

    /**
     * Only hides the entry. Switching back to a single video does not show it again; use
     * setUgcBeautifyChooseViewVisibility for that.
     */
    public void setSingleVideo(boolean isSingleVideo) {
        this.mIsSingleVideo = isSingleVideo;
        //多片不显示美化选项
        if (!mIsSingleVideo) {
            mUgcBeautifyChooseView.setVisibility(View.GONE);
        }

        // Forwarded in both modes, so the dialog always knows the current mode even when the entry
        // view stays visible.
        mBeautifulAndFilterDialog.setSingleVideo(isSingleVideo);
    }

    /**
     * Reuses the current edit draft or starts an empty one. It replaces only the beauty data with
     * the JSON of the data manager's current group, then stores the draft as the current one,
     * which is what makes a newly created bean current.
     */
    public void updateBeautyDraft() {
        VideoDraftBean bean = CurrentVideoBeanManager.getCurrentEditDraft();
        if (bean == null) {
            bean = new VideoDraftBean();
        }
        //美颜数据
        bean.setBeautyData(EditFacialBeautyDataManager.getInstance().getCurrentItem().toJson().toString());

        CurrentVideoBeanManager.setVideoDraftBean(bean);
    }

    /**
     * 延迟应用当前的组合美颜
     */
    public void initFacialBeauty() {
        // Runs after a 500 ms delay on the shared handler. The current group is set again on the
        // data manager and sent through setBeautyValue, which also writes the draft. If no group
        // is selected, nothing happens.
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                DuBeautyGroupEntity groupEntity = EditFacialBeautyDataManager.getInstance().getCurrentItem();
                if (groupEntity != null) {
                    EditFacialBeautyDataManager.getInstance().setCurrentItem(groupEntity);
                    //组合美颜不传入isFromSkin
                    setBeautyValue(groupEntity, false);
                }
            }
        }, 500);
    }

    /**
     * 应用美颜
     *
     * @param entity
     */
    public void applyBeautyValue(DuBeautyEntity entity, boolean isFromSkin) {
        // Requires setAREditProcessor to have been called. Otherwise the call is ignored and
        // getCurrentEntity keeps its old value.
        if (mAREditProcessor == null || entity == null) {
            return;
        }
        // Recorded before the group checks, so a "none" group still becomes the current entity.
        mCurrentEntity = entity;
        List<DuBeautyEntity> list = null;
        if (entity instanceof DuBeautyGroupEntity) {
            DuBeautyGroupEntity groupEntity = (DuBeautyGroupEntity) entity;
            // A "none" group clears all filters on the processor instead of applying any values.
            if (groupEntity.isNone()) {
                mAREditProcessor.clearAllFilter();
                return;
            }
            // For a group, its face skin list is passed along with the entity. For a single entity
            // the list stays null.
            list = groupEntity.getFaceSkinList();
        }
        DuBeautyEntity.setfaceBeauty(entity, list, isFromSkin, mAREditProcessor);
    }

    /**
     * 应用美颜
     *
     * @param entity
     */
    public void setBeautyValue(DuBeautyEntity entity, boolean isFromSkin) {
        // Without an effect stack the value is neither applied nor written to the draft.
        if (mComplexEffectStack != null) {
            mComplexEffectStack.setFaceBeauty(entity, isFromSkin);
            updateBeautyDraft();
        }
    }

    /**
     * 美化和滤镜对话框中复杂视觉效果是否可点击
     *
     * @param faceSkin
     * @param features
     */
    public void setItemEnable(boolean faceSkin, boolean features) {
        // Acts only on an actual change. While the dialog is hidden the flags are only cached.
        // They reach the dialog through its init callback, or on the next click when no effect
        // stack exists.
        if (mFaceSkinEnable != faceSkin || mFaceFeaturesEnable != features) {
            mFaceSkinEnable = faceSkin;
            mFaceFeaturesEnable = features;
            if (mBeautifulAndFilterDialog != null && mBeautifulAndFilterDialog.isShowing()) {
                mBeautifulAndFilterDialog.setItemEnable(mFaceSkinEnable, mFaceFeaturesEnable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the entry view is handled; clicks on other ids are ignored.
        if (id == R.id.ugc_preview_beautify2) {
            if (mBeautifulAndFilterDialog != null) {
                // When an effect stack exists, its own enable state replaces the cached flags for
                // this showing.
                if (mComplexEffectStack != null) {
                    mBeautifulAndFilterDialog.setItemEnable(mComplexEffectStack.isFaceSkinEnable(), mComplexEffectStack.isFeaturesEnable());
                } else {
                    //设置美化和滤镜对话框中复杂视觉效果是否可点击（默认可点击就可以）
                    mBeautifulAndFilterDialog.setItemEnable(mFaceSkinEnable, mFaceFeaturesEnable);
                }
                mBeautifulAndFilterDialog.show();
                if (mOnUgcPreviewBeautifyListener != null) {
                    mOnUgcPreviewBeautifyListener.onShowBeautifyDialog();
                }
            }
        }
    }

    /**
     * Filter callbacks from the dialog are not acted on here, and debug mode is reported as off.
     */
    @Override
    public void onBeautiful(int position) {

    }

    @Override
    public void onThinFace(int position) {

    }

    @Override
    public boolean onBeautifulDebug() {
        return false;
    }

    public void setOnUgcPreviewBeautifyListener(OnUgcPreviewBeautifyListener onUgcPreviewBeautifyListener) {
        this.mOnUgcPreviewBeautifyListener = onUgcPreviewBeautifyListener;
    }

    public void setCurrentGender(boolean male) {
        if (mBeautifulAndFilterDialog != null) {
            mBeautifulAndFilterDialog.setCurrentGender(male);
        }
    }

    /**
     * 获取默认美颜是否选中
     * @return
     */
    public boolean getCurrentIsDefault() {
        // Without a dialog, these getters return false, or null for getDefaultSelect.
        if (mBeautifulAndFilterDialog != null) {
            return mBeautifulAndFilterDialog.getCurrentIsDefault();
        }
        return false;
    }

    /**
     * 获取默认美颜性别
     * @return
     */
    public boolean getDefaultGenderIsMale() {
        if (mBeautifulAndFilterDialog != null) {
            return mBeautifulAndFilterDialog.getDefaultGenderIsMale();
        }
        return false;
    }

    public DuBeautyGroupEntity getDefaultSelect() {
        if (mBeautifulAndFilterDialog != null) {
            return mBeautifulAndFilterDialog.getDefaultSelect();
        }
        return null;
    }

    /**
     * Releases the dialog but does not clear the field, so later calls still go to the same dialog
     * object.
     */
    public void onDestroy() {
        if (mBeautifulAndFilterDialog != null) {
            mBeautifulAndFilterDialog.release();
        }
    }

    public DuBeautyEntity getCurrentEntity() {
        return mCurrentEntity;
    }

    /**
     * Fired after the dialog is shown from the entry click and whenever it is dismissed.
     */
    public interface OnUgcPreviewBeautifyListener {
        void onDismissBeautifyDialog();

        void onShowBeautifyDialog();
    }
}
