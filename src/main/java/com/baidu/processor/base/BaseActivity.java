/*
 * Subclasses opt into status-bar tinting by overriding the three hooks, and applyTint reads them.
 * onCreate does not call applyTint, so a subclass calls it itself. The loading dialog is made on
 * first use and then reused.
 */
package com.baidu.processor.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.processor.widget.dialog.LoadingDialog;

/** Base of the app's screens: status-bar tint hooks, a loading dialog and the storage permission check. */
public class BaseActivity extends SuperActivity {
    /**
     * Set in onCreate, and null before it.
     */
    protected Context mContext;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * By default tint is off, the colour is black and the icons stay light.
     */
    protected boolean setTintEnabled() {
        return false;
    }

    protected int setTintColorId() {
        return android.R.color.black;
    }

    protected boolean isStatusBarDarkMode() {
        return false;
    }

    /** With tint enabled, colours the status bar with setTintColorId() and sets its icon mode. */
    protected void applyTint() {
        if (!setTintEnabled()) {
            return;
        }
        Window window = getWindow();
        // Clearing translucent status and drawing the bar backgrounds are both needed for
        // setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(setTintColorId(), null));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isStatusBarDarkMode()) {
            // The light-status-bar flag makes the icons dark; the other visibility bits are kept.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void showLoading() {
        // Not cancelable, so Back cannot dismiss it; only hideLoading does.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        // Does not show on a finishing activity and does not show twice.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Only checks the permission and never requests it.
     */
    public boolean isGrantExternalW(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
