/*
 * Shows a dialog comparing the installed version name with the one in an UpdateInfoBean. Choosing
 * update dismisses it and starts OkDownloadService with the bean under the "update_info" extra,
 * while the later button only dismisses. The instance holds no fields, so callers share nothing
 * beyond the instance itself.
 */
package com.drarorel.android.mobiledictionary.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.UpdateInfoBean;
import com.drarorel.android.mobiledictionary.service.OkDownloadService;

/**
 * A singleton. Each showUpdateDialog call builds its own dialog.
 */
public class UpdateUtil {
    private static UpdateUtil mUtil;

    public static UpdateUtil getInstance() {
        // The null check and the creation sit inside one lock, so concurrent first calls still
        // produce a single instance.
        synchronized (UpdateUtil.class) {
            if (mUtil == null) {
                mUtil = new UpdateUtil();
            }
            return mUtil;
        }
    }

    public void showUpdateDialog(final UpdateInfoBean updateInfoBean, final Context context) {
        View contentView = View.inflate(context, R.layout.dialog_version_update, null);
        final Dialog dialog = new Dialog(context, R.style.commondialog);

        TextView tv_curr_version_name = (TextView) contentView.findViewById(R.id.tv_curr_version_name_dialog);
        TextView tv_new_version_name = (TextView) contentView.findViewById(R.id.tv_new_version_name_dialog);
        TextView tv_info = (TextView) contentView.findViewById(R.id.tv_info_dialog);
        TextView tv_later_update = (TextView) contentView.findViewById(R.id.tv_later_update_dialog);
        TextView tv_update = (TextView) contentView.findViewById(R.id.tv_update_dialog);
        // Both labels put fixed text before the version names, and the release notes come straight
        // from getInfo.
        tv_curr_version_name.setText("当前版本:"+PackageInfoUtil.getVersionName());
        tv_new_version_name.setText("最新版本:"+updateInfoBean.getVersion_name());
        tv_info.setText(updateInfoBean.getInfo());
        tv_later_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the service starts, and the download itself runs
                // in the service, not here.
                dialog.dismiss();
                startAppUpdateService(context, updateInfoBean);
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The width is set after show() to 0.8 of the display width. For example, a 1080-pixel
        // display gives 864 pixels, and any fraction is dropped by the int cast.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

        attributes.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(attributes);
    }

    public void beginDown() {

    }

    public void startAppUpdateService(Context context, UpdateInfoBean updateInfoBean) {
        Intent intent = new Intent(context, OkDownloadService.class);

        intent.putExtra("update_info", updateInfoBean);
        context.startService(intent);
    }
}
