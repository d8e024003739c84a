/*
 * Handles runtime permissions the user has refused for good, using the AndPermission library.
 * hasAlwaysDenied checks a list of denied permissions and, if any is permanently refused, shows a
 * non-cancelable dialog naming them. The dialog's positive button opens the system settings page
 * through setPermission, and its negative button only closes the dialog.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.drarorel.android.mobiledictionary.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionUtil {

    public static void hasAlwaysDenied(Context context, List<String> deniedPermissions){
        boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
        if (hasAlwaysDeniedPermission){
            showSettingDialog(context, deniedPermissions);
        }
    }

    public static void showSettingDialog(final Context context, List<String> permissions){
        List<String> permissionNames = Permission.transformText(context, permissions);
        // The readable permission names are joined one per line and inserted into the
        // message_permission_always_failed string.
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Opens the app's permission settings screen; the comeback action is empty, so nothing is
     * re-checked when the user returns.
     */
    public static void setPermission(Context context){
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    }
                })
                .start();
    }

}
