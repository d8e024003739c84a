/*
 * Wraps Android runtime permission requests behind a three-way callback. executePermission reports
 * an immediate grant below API 23. From API 23 on, it composes RxPermissions.ensureEach onto the
 * observable from execute and turns each emitted Permission into exactly one callback call.
 * showPermissionSettingDialog shows a dialog whose confirm button opens this app's system detail
 * page, using the intent from getAppDetailSettingIntent. The callback may be null, in which case
 * results are only logged.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.tbruyelle.rxpermissions.view.VisibleSubcribe;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class RxPermissionManager {

    /**
     * Each method receives the permission name. A single result reaches only one of the three
     * methods.
     */
    public interface RxPermissionRequestCallback {
        void granted(String name);

        void deniedOnce(String name);

        void deniedWithNeverAskAgain(String name);
    }

    public static void executePermission(Activity activity, String permissionName,
                                         final RxPermissionRequestCallback callBack) {
        // Below API 23, permissions are granted at install time, so no runtime request is made.
        boolean isMORSHMALLOW = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        if (!isMORSHMALLOW) {
            if (callBack != null) {
                callBack.granted(permissionName);
            }
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.setLogging(true);
        // ensureEach issues the request when the upstream from execute emits, and emits a
        // Permission carrying granted and rationale flags.
        execute().compose(rxPermissions.ensureEach(permissionName))
                .subscribe(
                        new Action1<Permission>() {
                            @Override
                            public void call(Permission permission) {
                                String name = permission.name;
                                if (permission.granted) {
                                    LogSuperUtil.i("mycamera", "granted");
                                    if (callBack != null) {
                                        callBack.granted(name);
                                    }
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    LogSuperUtil.i("mycamera", "Denied permission once");
                                    if (callBack != null) {
                                        callBack.deniedOnce(name);
                                    }
                                } else {
                                    LogSuperUtil.i("mycamera", "Denied permission with ask never again");
                                    if (callBack != null) {
                                        callBack.deniedWithNeverAskAgain(name);
                                    }
                                }

                            }
                        },
                        new Action1<Throwable>() {
                            // Errors are only logged, and the callback receives nothing in this
                            // case.
                            @Override
                            public void call(Throwable t) {
                                LogSuperUtil.i("mycamera", "t=" + t);

                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                LogSuperUtil.i("mycamera", "call");
                            }
                        }
                );
    }

    /**
     * The VisibleSubcribe instance acts as the OnSubscribe, and its emissions are what trigger the
     * permission request.
     */
    private static Observable<Void> execute() {
        return Observable.create(new VisibleSubcribe());
    }

    public static void showPermissionSettingDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.style_dialog_add_pic);
        View rootView = View.inflate(activity, R.layout.dialog_set_permission, null);
        dialog.setContentView(rootView);
        // Tapping outside the dialog dismisses it, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_cancel_set_permissont = (TextView) rootView.findViewById(R.id.tv_cancel_dialog_set_permission);
        tv_cancel_set_permissont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_ok_set_permission = (TextView) rootView.findViewById(R.id.tv_ok_dialog_set_permission);
        tv_ok_set_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the settings screen is started, so it does not
                // stay open behind that screen.
                dialog.dismiss();
                Intent mIntent = getAppDetailSettingIntent(activity);
                activity.startActivity(mIntent);
            }
        });
        dialog.show();
    }

    /**
     * 跳转设置界面
     */
    private static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK starts the settings screen in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and up, the details page is addressed by a URI of the form package:<this app's
        // package name>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }
}
