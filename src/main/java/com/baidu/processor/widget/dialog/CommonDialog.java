/*
 * Builds a confirmation dialog from a fixed layout with a title, two optional message lines and
 * two optional buttons. The constructor inflates the layout and sizes the window, so the setters
 * can rely on the views existing. Each setter returns the same dialog, so calls can be chained
 * before show.
 */
package com.baidu.processor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.processor.util.UiUtil;
import com.baiduyun.api.R;

public class CommonDialog extends Dialog {
    private TextView mTitle;
    private TextView mMessageOne;
    private TextView mMessageTwo;

    private TextView mCancelBtn;
    private TextView mOkBtn;

    private Activity mContext;

    public CommonDialog(@NonNull Activity context) {
        super(context, R.style.ugc_capture_checked_dialog);
        mContext = context;
        initView();
    }

    public CommonDialog(@NonNull Activity context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    public CommonDialog setMainTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public CommonDialog setMainTitle(String msg) {
        mTitle.setText(msg);
        return this;
    }

    /**
     * A message line becomes visible only once text is set, so a line that is never set keeps the
     * visibility the layout gives it.
     */
    public CommonDialog setMessageOne(int resId) {
        mMessageOne.setText(resId);
        mMessageOne.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setMessageOne(String msg) {
        mMessageOne.setText(msg);
        mMessageOne.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setMessageTwo(int resId) {
        mMessageTwo.setText(resId);
        mMessageTwo.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setNegativeButtonVisibility(int dismissButtonVisibility) {
        mCancelBtn.setVisibility(dismissButtonVisibility);
        return this;
    }

    /**
     * The listener replaces any earlier one and is the button's whole action. Nothing here
     * dismisses the dialog, so the listener must do that itself if the dialog should close.
     */
    public CommonDialog setNegativeButton(int resId, final View.OnClickListener listener) {
        mCancelBtn.setText(resId);
        mCancelBtn.setOnClickListener(listener);
        mCancelBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setPositiveButton(int resId, final View.OnClickListener listener) {
        mOkBtn.setText(resId);
        mOkBtn.setOnClickListener(listener);
        mOkBtn.setVisibility(View.VISIBLE);
        return this;
    }

    private void initView() {
        // Content must be set before the findViewById calls below, which would otherwise return
        // null. Touches outside are disabled so that a stray tap does not close the dialog.
        setContentView(R.layout.ugc_capture_common_dialog);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width minus 84dp; if dip2px gives 252px for 84dp, a 1080px-wide
        // screen yields an 828px dialog.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels - UiUtil.dip2px(mContext, 84);
        dialogWindow.setAttributes(lp);
        mTitle = findViewById(R.id.ugc_capture_common_dialog_title);
        mMessageOne = findViewById(R.id.ugc_capture_common_dialog_message_one);
        mMessageTwo = findViewById(R.id.ugc_capture_common_dialog_message_two);
        mCancelBtn = findViewById(R.id.ugc_capture_common_dialog_cancelbtn);
        mOkBtn = findViewById(R.id.ugc_capture_common_dialog_okbtn);
    }
}
