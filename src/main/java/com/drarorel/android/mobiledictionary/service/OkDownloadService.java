/*
 * Downloads an app update APK with OkDownload and then hands it to the system package installer.
 * onCreate sets up the shared OkDownload instance, restores saved tasks and registers one task for
 * the URL in DicApplication.updataInfo. If a file of the stored total length is already on disk,
 * it installs that file straight away; otherwise it starts the download. LogDownLoadListener sends
 * each new whole percentage to a floating CommonProgressDialog and to a notification, and at 100
 * percent the notification path calls installApk. The total size is saved in SPUtil under
 * "new_app_total_length" so a later start can recognise a finished file.
 */
package com.drarorel.android.mobiledictionary.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.util.FileUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.drarorel.android.mobiledictionary.view.CommonProgressDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.List;

public class OkDownloadService extends Service {

    private static final String TAG = "OkDownloadService";

    /**
     * Static fields are set when the class is first initialised, so DicApplication.updataInfo must
     * already be non-null at that point, and the URL stays fixed for as long as the class is
     * loaded.
     */
    private static final String DOWN_APK_URL = DicApplication.updataInfo.getUrl();
    /**
     * The result of getVersionName is used as a prefix; if it returns 1.2, the file is
     * 1.2mobile_dictionary.apk, so each version gets its own file name.
     */
    private static final String APK_NAME = PackageInfoUtil.getVersionName()+"mobile_dictionary.apk";
    private CommonProgressDialog mDialog;
    private OkDownload okDownload;
    private WindowManager.LayoutParams mParams;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so clients have to start this service rather than bind to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogSuperUtil.i("Tag","onstart");

        // All the work is done in onCreate, so a repeat start of a running instance does not
        // register or start a second download.
        return super.onStartCommand(intent, flags, startId);
    }

    private NotificationManager manager;
    private XExecutor.OnAllTaskEndListener allTaskEndListener;
    @Override
    public void onCreate() {
        super.onCreate();
        LogSuperUtil.i("Tag","onCreate");
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mDialog = new CommonProgressDialog(this);
        okDownload = OkDownload.getInstance();
        String folder = FileUtil.getApkDir();
        okDownload.setFolder(folder);
        // Allows up to three downloads at once in the shared OkDownload pool.
        okDownload.getThreadPool().setCorePoolSize(3);
        // Rebuilds tasks from every progress record saved in OkGo's download database.
        List<Progress> progressList = DownloadManager.getInstance().getAll();
        OkDownload.restore(progressList);
        allTaskEndListener = new XExecutor.OnAllTaskEndListener() {
            @Override
            public void onAllTaskEnd() {
                Toast.makeText(OkDownloadService.this, "所有任务下载完成", Toast.LENGTH_SHORT).show();
            }
        };
        okDownload.addOnAllTaskEndListener(allTaskEndListener);
        GetRequest<File> request = OkGo.get(DOWN_APK_URL);
        // The tag Tasktag55 names this task; save() stores it in the database that restore reads
        // on the next onCreate, and the listener tag is what onDestroy unregisters by.
        task = OkDownload.request("Tasktag55", request)
                .fileName(APK_NAME)
                .save()
                .register(new LogDownLoadListener());
        File apkFile =new File(FileUtil.getApkDir(),APK_NAME);
        LogSuperUtil.i("Tag","apkFileSize :" +apkFile.length());

        long totalLength= SPUtil.getInstance().getLong("new_app_total_length");
        LogSuperUtil.i("Tag","totalLength :" +totalLength);
        // With a stored total of 5000000 and a file of 5000000 bytes, the download is skipped and
        // the installer opens; a partial file of 3000000 bytes leads to task.start instead.
        if (apkFile.exists() && apkFile.length() == totalLength ) {
            installApk();
        }else {
            task.start();
        }


    }

    DownloadTask task;
    /**
     * Highest whole percentage shown so far; the UI is updated only when it rises, and onDestroy
     * reads it to decide whether to clear the notification.
     */
    private int currentProgress = 0;

    public class LogDownLoadListener extends DownloadListener {
        public LogDownLoadListener() {
            super("LogDownLoadListenerTag");
        }

        @Override
        public void onStart(Progress progress) {
            LogSuperUtil.i("Tag", "onStart=" + progress.currentSize);
            // onStart can fire more than once, so the dialog is shown only if it is not already
            // visible.
            if (mDialog != null && !mDialog.isShowing()) {
                showDialog();
            }
        }

        @Override
        public void onProgress(Progress progress) {
            LogSuperUtil.i("Tag", "onProgress=" + progress.fraction);
            LogSuperUtil.i("Tag", "onProgress=" + (int)(progress.fraction * 100));
            // Exactly 100 only when fraction is 1.0; the total size is then saved for the length
            // check in onCreate.
            if (progress.fraction * 100 == 100){
                LogSuperUtil.i("Tag","total :" +progress.totalSize);
                SPUtil.getInstance().putLong("new_app_total_length",progress.totalSize);
            }
            // Truncates the value, so a fraction of 0.457 gives 45.
            int pro = ((int) (progress.fraction * 100));
            LogSuperUtil.i("Tag", "pro=" + pro);
            // If currentProgress is 45, another 45 is ignored and 46 updates the UI. The dialog
            // maximum is 100*1024*1024, so 46 becomes 48234496 out of 104857600, which is 46
            // percent.
            if (currentProgress < pro && pro <= 100) {
                LogSuperUtil.i("Tag", "currentProgress=" + pro);

                currentProgress = pro;
                showNotificationProgress(currentProgress);
                mDialog.setProgress(currentProgress*1024*1024);
                if (currentProgress == 100) {
                    mDialog.dismiss();
                }
            }
        }

        @Override
        public void onError(Progress progress) {
            LogSuperUtil.i("Tag", "onError=" + progress.currentSize);
            // stopSelf leads to onDestroy, which unregisters the listener and removes the task.
            stopSelf();

        }

        @Override
        public void onFinish(File file, Progress progress) {
            LogSuperUtil.i("Tag", "onFinish=" + progress.currentSize);
            // Installation is started from the 100 percent notification update, not here; this
            // only stops the service.
            stopSelf();

        }

        @Override
        public void onRemove(Progress progress) {
            LogSuperUtil.i("Tag", "onRemove=" + progress.currentSize);

        }
    }

    private NotificationCompat.Builder mBuilder;
    /**
     * Rebuilds and reposts the same notification id 0x1234 on every call, so the newest progress
     * replaces the old one.
     */
    private void showNotificationProgress(int currentProgress) {
        String pro = "当前下载进度: " + currentProgress +
                "%";
        Intent intentAppInfo = null;
        // At 100 percent the installer is launched directly, and tapping the notification opens it
        // again through the same kind of intent.
        if (currentProgress == 100) {
            pro = "下载完毕，点击安装";
            //安装程序
            installApk();
            //取消通知
            if (manager != null)
                manager.cancel(100);

            intentAppInfo = new Intent(Intent.ACTION_VIEW);
            // From Android 7.0, file URIs given to other apps throw FileUriExposedException, so a
            // FileProvider content URI with a read grant is used. The authority must match the
            // provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                File file = new File(FileUtil.getApkDir(), APK_NAME);
                Uri apkUri =
                        FileProvider.getUriForFile(getApplicationContext(),
                                "com.drarorel.android.mobiledictionary.fileProvider", file);//在AndroidManifest中的android:authorities值
                intentAppInfo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAppInfo.setDataAndType(apkUri, "application/vnd.android.package-archive");
                LogSuperUtil.i("Tag", "7.0....");

            } else {
                LogSuperUtil.i("Tag", "6.0....");

                File file = new File(FileUtil.getApkDir(), APK_NAME);
                intentAppInfo.addCategory(Intent.CATEGORY_DEFAULT);
                intentAppInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAppInfo.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
        }
        // PendingIntent needs an intent, so an empty one is used while the download is still
        // running and tapping does nothing.
        if (intentAppInfo == null) {
            intentAppInfo = new Intent();
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intentAppInfo, PendingIntent.FLAG_ONE_SHOT);

        // Must match the channel id created in getNotificationChannel, or the notification is not
        // shown on Android 8.0 and above.
        String id = "newversion";
        mBuilder = new NotificationCompat.Builder(this, id);
        mBuilder.setContentTitle("词典下载中")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher))
                .setContentIntent(contentIntent)
                .setTicker("词典正在下载...")
                .setWhen(System.currentTimeMillis())
                .setContentText(pro)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setProgress(100, currentProgress, false);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        /**
         * android 8.0以后通知显示新特性
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does nothing, so calling this on every update
            // is harmless.
            manager.createNotificationChannel(getNotificationChannel());
        }
        manager.notify(0x1234, notification);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannel getNotificationChannel(){
        NotificationChannel channel = new NotificationChannel("newversion",
                "升级新版本", NotificationManager.IMPORTANCE_DEFAULT);
        return channel;
    }

    /**
     * 安装App
     */
    public void installApk() {
        // Stops here with a toast when the APK directory path is empty.
        if (TextUtils.isEmpty(FileUtil.getApkDir())) {
            Toast.makeText(getApplicationContext(), "更新失败！未找到安装包", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            File file = new File(FileUtil.getApkDir(), APK_NAME);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.drarorel.android" +
                    ".mobiledictionary.fileProvider", file);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            LogSuperUtil.i("Tag", "7.0....");

            startActivity(intent);
            // The service has no more work once the installer is launched, so it stops itself,
            // which runs onDestroy.
            stopSelf();

        } else {
            LogSuperUtil.i("Tag", "6.0....");

            File file = new File(FileUtil.getApkDir(), APK_NAME);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
            stopSelf();

        }
    }

    /**
     * The dialog belongs to a service, not an activity, so it must use an overlay window type, and
     * showing it needs the draw-over-other-apps permission.
     */
    public void showDialog() {
        LogSuperUtil.i("Tag", "dialog begin");
        mDialog.setMessage("正在下载");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnOkAndCancelListener(new CommonProgressDialog.OnOkAndCancelListener() {
            @Override
            public void onCancel(View view) {
                mDialog.dismiss();

            }
        });
        mParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //安卓8.0以上没也不能在非Activity的上下文显示弹框,需要改变弹框的type
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        mDialog.show();
        // The maximum is 100 MiB so that the scaled values from onProgress map one MiB to one
        // percent.
        mDialog.setMax(1024*1024*100);
    }


    @Override
    public void onDestroy() {
        LogSuperUtil.i("Tag","Service_onDestroy");

        super.onDestroy();
        // Detaches this listener by its tag before removing the task, so no more callbacks reach a
        // destroyed service.
        if (task!=null) {
            LogSuperUtil.i("Tag","Task_onDestroy");
            task.unRegister("LogDownLoadListenerTag");
            task.remove(false);
        }
        if (okDownload != null && allTaskEndListener != null) {
            okDownload.removeOnAllTaskEndListener(allTaskEndListener);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // The notification is cleared only for an unfinished download; at 100 percent it stays so
        // the user can tap it to install.
        if (manager != null && currentProgress < 100) {
            manager.cancel(0x1234);
        }
    }
}
