/*
 * Checks, under Robolectric with the application the manifest starts, the app-wide pieces: the
 * application's context reaching the SDK singletons, the SDK's defaults and its swap-in callback,
 * two dialogs and a bottom bar wired to click listeners, an image view sized by a ratio, and the
 * base activity's loading dialog and activity list. Each test that needs an activity builds its
 * own with Robolectric.buildActivity(...).setup(), which runs create, start and resume, so its
 * views exist before any click. The SDK callback lives in a process-wide singleton, so the test
 * that sets it puts null back in a finally block.
 */
package com.baidu.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.processor.base.ActivityListManager;
import com.baidu.processor.base.BaseActivity;
import com.baidu.processor.view.BottomOperateBar;
import com.baidu.processor.view.MyImageView;
import com.baidu.processor.widget.dialog.CommonDialog;
import com.baidu.processor.widget.dialog.SchemaLoadingDialog;
import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.MediaProcessorSdkCallBack;
import com.baidu.ugc.MyApplication;
import com.baiduyun.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The shared pieces, through the app as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    @Test
    public void applicationHandsItsContextOn() {
        // The cast holds only while the manifest names MyApplication as the application class,
        // which Robolectric instantiates before the test runs.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.get());
        assertSame(app, VideoSdkManager.getAppContext());
        assertSame(app, MediaProcessorSdk.getInstance().getContext());
        // The SDK's cache dir is compared as an absolute path string against the app's File.
        assertEquals(app.getCacheDir().getAbsolutePath(), MediaProcessorSdk.getInstance().getCacheDir());
    }

    @Test
    public void mediaProcessorSdkDefaultsAndCallbacks() {
        MediaProcessorSdk sdk = MediaProcessorSdk.getInstance();
        // With no callback set, the SDK falls back to its own values: the MIN_SD_AVALIABLE_SIZE
        // constant, an empty mix dir and a null audio file.
        assertEquals(MediaProcessorSdk.MIN_SD_AVALIABLE_SIZE, sdk.getMiniRecordSdCardSize());
        assertEquals("", sdk.getMixVideoAudioDir());
        assertNull(sdk.generateAudioTranstFile());
        final File audio = new File("a.aac");
        // The anonymous callback overrides all three values, and the asserts below expect each
        // getter to forward to it.
        sdk.setMediaProcessorSdkCallBack(new MediaProcessorSdkCallBack() {
            public File generateAudioTranstFile() { return audio; }
            public long getMiniRecordSdCardSize() { return 7; }
            public String getMixVideoAudioDir() { return "/mix"; }
        });
        try {
            assertSame(audio, sdk.generateAudioTranstFile());
            assertEquals(7, sdk.getMiniRecordSdCardSize());
            assertEquals("/mix", sdk.getMixVideoAudioDir());
        } finally {
            // Resetting in finally keeps this callback from leaking into later tests through the
            // singleton, even when an assertion above fails.
            sdk.setMediaProcessorSdkCallBack(null);
        }
        // After the reset the empty default comes back, so null is taken to mean "use the
        // defaults".
        assertEquals("", sdk.getMixVideoAudioDir());
    }

    @Test
    public void commonDialogShowsTitleMessageAndButtons() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity)
                .setMainTitle("Title")
                .setMessageOne("first")
                .setNegativeButton(R.string.cancel, v -> clicks.add("cancel"))
                .setPositiveButton(R.string.app_name, v -> clicks.add("ok"));
        // Lookups come after show(), which runs the dialog's onCreate the first time it is shown.
        dialog.show();
        TextView title = dialog.findViewById(R.id.ugc_capture_common_dialog_title);
        TextView one = dialog.findViewById(R.id.ugc_capture_common_dialog_message_one);
        TextView two = dialog.findViewById(R.id.ugc_capture_common_dialog_message_two);
        assertEquals("Title", title.getText().toString());
        assertEquals(View.VISIBLE, one.getVisibility());
        // Only message one was set, so the second message row is expected to be GONE rather than
        // shown empty.
        assertEquals(View.GONE, two.getVisibility());
        dialog.findViewById(R.id.ugc_capture_common_dialog_cancelbtn).performClick();
        dialog.findViewById(R.id.ugc_capture_common_dialog_okbtn).performClick();
        // The list records order as well as count: cancel then ok, one entry per click.
        assertEquals(List.of("cancel", "ok"), clicks);
    }

    @Test
    public void bottomOperateBarSendsLeftAndRightClicks() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BottomOperateBar bar = new BottomOperateBar(activity);
        final List<String> clicks = new ArrayList<>();
        bar.setOnOperationLayoutClickListener(new BottomOperateBar.OnOperationLayoutClickListener() {
            public void onLeftLayoutClick(View v) { clicks.add("left"); }
            public void onRightLayoutClick(View v) { clicks.add("right"); }
        });
        bar.findViewById(R.id.layout_left).performClick();
        bar.findViewById(R.id.layout_right).performClick();
        // The centre text is clicked too; the expected list shows that it reaches neither listener
        // method.
        bar.findViewById(R.id.tv_center).performClick();
        assertEquals(List.of("left", "right"), clicks);
    }

    @Test
    public void schemaLoadingDialogCancelCallsTheListener() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // A one-element array lets the lambda count calls, since a captured local has to be
        // effectively final.
        final int[] cancelled = {0};
        SchemaLoadingDialog dialog = new SchemaLoadingDialog(activity, v -> cancelled[0]++);
        // Title, animation asset and margins are all set before show(), so show() runs with them
        // applied; only the cancel click is asserted.
        dialog.setTitleText(R.string.app_name);
        dialog.setAnimation("ugc_red_loading.json");
        dialog.setAnimationViewMargin(1, 2, 3, 4);
        dialog.show();
        dialog.findViewById(R.id.cancel_loading).performClick();
        assertEquals(1, cancelled[0]);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myImageViewHeightFollowsItsRatio() {
        MyImageView view = new MyImageView(RuntimeEnvironment.getApplication());
        view.setInitRatio(0.5f);
        view.measure(MeasureSpec.makeMeasureSpec(333, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
        // With ratio 0.5 and an exact width of 333, the height is 333 * 0.5 = 166.5, which the
        // expected 166 shows is cut to an int; the exact 900 height spec is not kept.
        assertEquals(166, view.getMeasuredHeight());
        // A ratio of 0 turns the rule off: the view then keeps the exact 90 height it was given.
        view.setInitRatio(0);
        view.measure(MeasureSpec.makeMeasureSpec(333, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY));
        assertEquals(90, view.getMeasuredHeight());
    }

    @Test
    public void baseActivityShowsAndHidesItsLoadingDialog() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showLoading();
        // getLatestDialog gives the dialog shown last, which here is the one showLoading created,
        // so no getter on the activity is needed.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.baidu.processor.widget.dialog.LoadingDialog);
        assertTrue(dialog.isShowing());
        activity.hideLoading();
        // hideLoading acts on that same instance, so isShowing on the kept reference turns false.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finisAllFinishesEveryLiveActivity() {
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // The second activity is destroyed before finisAll, and the test expects finisAll to leave
        // it alone: it is never marked finishing.
        second.pause().stop().destroy();
        ActivityListManager.getInstance().finisAll();
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
    }
}
