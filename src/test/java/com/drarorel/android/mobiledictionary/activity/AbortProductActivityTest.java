/*
 * Tests the About screen reached from the Person page. The version row checks the server's release
 * and, depending on install permission, the version code and a running download, shows an update
 * dialog, a toast or a permission prompt. The update path follows the dialog into
 * OkDownloadService and on to the installer intent. The share row depends on a WeChat user given
 * through the standin.wechat.user system property, and the help row opens UseHelp. Install
 * permission is set on the shadow package manager before the screen is built. Each test then reads
 * dialogs, toasts and started intents from Robolectric's shadows after tapping.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.service.OkDownloadService;
import com.drarorel.android.mobiledictionary.util.FileUtil;
import com.drarorel.android.mobiledictionary.view.CommonProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;

/** Update, share and help: the About screen (更多) of the Person page. */
public class AbortProductActivityTest extends AccountTest {

    /**
     * Builds the screen directly, without the Person page. The package manager's answer on install
     * permission is set before setup, so the screen sees it from the start.
     */
    private static AbortProductActivity about(boolean mayInstall) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        return Robolectric.buildActivity(AbortProductActivity.class).setup().get();
    }

    /** The About screen as the Person page opens it. */
    private static AbortProductActivity aboutFromThePersonPage() {
        // Same permission setup as about, but the screen is started through the Person page's own
        // tap and intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        return openFrom(personPage(), R.id.rl_aboutpruduc, AbortProductActivity.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog updateDialog() {
        // The latest dialog may be some other dialog until the update dialog appears, so this
        // waits for one that contains tv_update_dialog.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_dialog) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadsTheNewerReleaseWithProgressAndOpensTheInstaller() throws Exception {
        AbortProductActivity about = aboutFromThePersonPage();
        tap(root(about), R.id.rl_version);
        Dialog dialog = updateDialog();
        assertEquals("当前版本:1.0", text(dialog, R.id.tv_curr_version_name_dialog));
        assertEquals("最新版本:2.0", text(dialog, R.id.tv_new_version_name_dialog));
        assertTrue(text(dialog, R.id.tv_info_dialog).contains("机构关联"));

        // Tapping update must close the dialog and request OkDownloadService. Robolectric only
        // records that request, so the test builds the service from the recorded intent itself.
        dialog.findViewById(R.id.tv_update_dialog).performClick();
        assertFalse(dialog.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OkDownloadService.class.getName(), start.getComponent().getClassName());
        // Only onCreate is driven here; the service's progress is then observed through the
        // installer intent it starts and the notification it leaves.
        ServiceController<OkDownloadService> service = Robolectric.buildService(OkDownloadService.class, start).create();

        // peek leaves the intent queued, so the next line can take it.
        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A start from a service needs FLAG_ACTIVITY_NEW_TASK, and the read grant lets the
        // installer open the apk through its URI.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        File apk = new File(FileUtil.getApkDir(), "1.0mobile_dictionary.apk");
        try (InputStream served = standin.Store.class.getResourceAsStream("data/update/mobiledict-2.0.apk")) {
            // The saved apk must be exactly as long as the served release file, which shows the
            // whole body was written.
            assertEquals(served.readAllBytes().length, apk.length());
        }
        boolean progressShown = false;
        // Every dialog shown during the run is checked, because the progress dialog may already be
        // dismissed by now.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            progressShown |= shown instanceof CommonProgressDialog;
        }
        assertTrue(progressShown);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 0x1234 must end at progress 100, with the finished text.
        Notification done = shadowOf(manager).getNotification(0x1234);
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("下载完毕，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void sameVersionIsAlreadyNewestAndABadAnswerIsAnError() {
        // Release versionCode 1 gives the "already newest" toast. The later string "2.0b" is not a
        // whole number and gives the version-info error toast on the same screen.
        server.store().release.addProperty("versionCode", 1);
        AbortProductActivity about = about(true);
        tap(root(about), R.id.rl_version);
        toast("已是最新版本");

        server.store().release.addProperty("versionCode", "2.0b");
        tap(root(about), R.id.rl_version);
        toast("获取版本信息异常");
    }

    @Test
    public void withoutInstallPermissionItIsAskedForFirst() {
        // Without install permission, the version tap first shows the style4 prompt, and the
        // server is not called until permission is settled.
        AbortProductActivity about = about(false);
        tap(root(about), R.id.rl_version);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("点击确定后在跳转页面中打开应用安装权限", text(ask, R.id.style4_tips));
        ask.findViewById(R.id.style4_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(about).getLastRequestedPermission();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, request.requestedPermissions[0]);
        assertTrue(server.calls().isEmpty());

        // Delivers a denial for the runtime request; the screen then opens the unknown-sources
        // settings page for a result.
        about.onRequestPermissionsResult(10010, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult unknownSources = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.intent.getAction());
        // Permission is granted before the settings result comes back, so the resumed check goes
        // on to the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(about).receiveResult(unknownSources.intent, 0, null);
        updateDialog();
    }

    @Test
    public void sharingTheAppNeedsTheWeChatClientAndThenSucceeds() {
        AbortProductActivity about = aboutFromThePersonPage();
        // With no WeChat user set, sharing toasts the install-client hint and closes the share
        // dialog.
        tap(root(about), R.id.rl_share);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.iv_weixin).performClick();
        toast("请安装微信客户端");
        assertFalse(share.isShowing());

        // "id,nickname" names the signed-in WeChat user; the same form is used in the login tests.
        System.setProperty("standin.wechat.user", "wx-reader,微信读者");
        for (int target : new int[]{R.id.iv_weixin, R.id.pengyouquan}) {
            // Reset so that toast waits for this round's success toast, not the previous round's
            // identical one.
            ShadowToast.reset();
            tap(root(about), R.id.rl_share);
            ShadowDialog.getLatestDialog().findViewById(target).performClick();
            toast("分享成功");
        }
    }

    @Test
    public void helpOpensTheHelpTextAndProductInfoStaysPut() {
        AbortProductActivity about = aboutFromThePersonPage();
        tap(root(about), R.id.rl_product);
        // The product row starts no activity; only the help row opens UseHelp.
        assertNull(shadowOf(about).getNextStartedActivity());
        tap(root(about), R.id.rl_usehelp);
        UseHelp help = next(about, UseHelp.class);
        assertTrue(((TextView) help.findViewById(R.id.tv_help)).getText().toString().startsWith("查词"));
    }

    @Test
    public void noCheckWhileAnUpdateIsDownloading() {
        // Listing OkDownloadService among running services makes the version tap answer with the
        // "updating, please wait" toast and make no server call.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), OkDownloadService.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        AbortProductActivity about = about(true);
        tap(root(about), R.id.rl_version);
        assertEquals("正在更新，请稍等", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls().isEmpty());
    }
}
