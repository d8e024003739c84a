/*
 * Downloads an app update package and hands it to the system installer. onCreate starts a
 * background thread that either finds a complete file already in FileUtil.getApkDir() under
 * APK_NAME or fetches one with OkHttpUtils. Download progress becomes messages to handler: 1
 * updates the notification, 2 installs and 3 shows a start toast. The byte total stored in SPUtil
 * under "new_app_total_length" at full progress is what later lets an existing file count as
 * complete. Before an install intent is sent, hasSameSignature compares the package name and
 * signatures with the running app; installApk deletes a file that fails and stops the service.
 */
package com.drarorel.android.mobiledictionary.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.FileUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.drarorel.android.mobiledictionary.view.CommonProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    /**
     * Fixed download address, passed to okHttpDownLoadApk from onCreate rather than read from the
     * starting intent.
     */
    private static final String DOWN_APK_URL = "http://downloads.example/1_1.apk";
    /**
     * Evaluated once when the class is initialised, so the file name carries the installed version
     * name, and a file saved under another version's name is not matched by the length check.
     */
    private static final String APK_NAME = PackageInfoUtil.getVersionName() + "mobile_dictionary.apk";
    /**
     * When true, completion goes straight to install through message 2 and no dialog or
     * notification progress is shown. When false, each new whole percent updates both.
     */
    private Boolean autoDownLoad = false;
    private CommonProgressDialog mDialog;
    /**
     * Highest whole percent reported so far; it only rises, which filters out repeated callbacks
     * at the same percent.
     */
    private int currentProgress = 0;

    /**
     * Binding throws, so clients can only start this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The download is begun in onCreate, not here, so starting an already running service again
     * does not begin a second download.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Tag", "onstart");
        return super.onStartCommand(intent, flags, startId);
    }

    private NotificationManager manager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Tag", "onCreate");
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mDialog = new CommonProgressDialog(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                okHttpDownLoadApk(DOWN_APK_URL);
            }
        }).start();
    }

    /**
     * OkHttp下载
     *
     * @param url
     */
    private void okHttpDownLoadApk(final String url) {
        // Same directory and name that FileCallBack writes to below, so a finished download is
        // found here on a later run.
        final File apkFile = new File(FileUtil.getApkDir(), APK_NAME);
        Log.i("Tag", "apkFileSize :" + apkFile.length());
        long apkTotalLength = SPUtil.getInstance().getLong("new_app_total_length");
        // A file counts as complete only when its length equals the stored total. For example, a
        // stored total of 5,000,000 and a file of 5,000,000 bytes skips the download and installs
        // via message 2. A shorter partial file fails and is downloaded again.
        if (apkFile.exists() && apkFile.length() == apkTotalLength) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
            //apk不存在，下新的
            OkHttpUtils.get().url(url)
                    .build()
                    .execute(new FileCallBack(FileUtil.getApkDir(), APK_NAME) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("Tag", "onError :" + e.getMessage());
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            CommonUtil.show(getApplicationContext(),"下载更新失败,请重新下载");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            Log.i("Tag", "onResponse :" + response.getAbsolutePath() + "id=" + id);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);

                            // progress arrives as a fraction, so 0.42 becomes 42.0 here.
                            float p = progress * 100;
                            // The total is stored only at full progress, so an interrupted
                            // download leaves the old value in place and its partial file fails
                            // the length check next time.
                            if (p == 100) {
                                Log.i("Tag", "total :" + total);
                                SPUtil.getInstance().putLong("new_app_total_length", total);
                            }

                            //自动下载时，下载完成后直接安装
                            if (autoDownLoad) {
                                if (p == 100) {
                                    handler.sendEmptyMessage(2);
                                }
                            } else {

                                int pro = (int) p;
                                Log.i("Tag", "pro=" + pro);
                                // Truncation plus this check give at most one update per whole
                                // percent. For example, callbacks at 0.421, 0.426 and 0.430 become
                                // 42, 42 and 43, and only 42 and 43 get through.
                                if (currentProgress < pro && pro <= 100) {
                                    Log.i("Tag", "currentProgress=" + pro);
                                    currentProgress = pro;
                                    // A percent of 0 never passes the check above because
                                    // currentProgress starts at 0, so the dialog is opened at 1.
                                    // Later values are scaled to match the max set in showDialog,
                                    // e.g. 42 → 44,040,192 of 104,857,600.
                                    if (currentProgress == 1) {
                                        showDialog();
                                    } else {
                                        mDialog.setProgress(currentProgress * 1024 * 1024);
                                    }
                                    if (currentProgress == 100) {
                                        mDialog.dismiss();
                                    }
                                    // Carries the percent to the handler, which passes it to
                                    // showNotificationProgress.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = currentProgress;
                                    handler.sendMessage(msg);
                                }

                            }
                        }
                    });

        }
    }

    /**
     * Shows or replaces the progress notification. At 100 it also starts installApk at once and
     * points a tap at the installer. If the file then fails hasSameSignature, including when
     * installApk has just deleted it, the tap intent falls back to an empty Intent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotificationProgress(final int pro) {
        String text = "当前下载进度: " + pro + "%";
        Intent notificationIntent = null;
        if (pro == 100) {
            text = "下载完毕，点击安装";
            installApk();
            if (manager != null) {
                manager.cancel(0);
            }

            notificationIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File apkFile = new File(FileUtil.getApkDir(), APK_NAME);
                Uri apkUri =
                        FileProvider.getUriForFile(getApplicationContext(), "com.drarorel.android.mobiledictionary.fileProvider", apkFile);//在AndroidManifest中的android:authorities值
                notificationIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK); //设置允许intent 访问 uri 指定的资源
                notificationIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                Log.i("Tag", "7.0....");
            } else {
                Log.i("Tag", "6.0....");
                File apkFile = new File(FileUtil.getApkDir(), APK_NAME);
                notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            if (!hasSameSignature(new File(FileUtil.getApkDir(), APK_NAME))) {
                notificationIntent = null;
            }
        }


        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent == null ? new Intent() : notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The channel id must equal the one created in getNotificationChannel, or the notification
        // is not shown on Android O and later.
        mBuilder = new NotificationCompat.Builder(this,"newversion");
        mBuilder.setContentTitle("词典下载中")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentIntent(intent)
                .setTicker("词典正在下载...")
                .setWhen(System.currentTimeMillis())
                .setContentText(text)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setProgress(100, pro, false);

        Notification notification = mBuilder.build();
        // Setting FLAG_AUTO_CANCEL after build overrides setAutoCancel(false) above, so tapping
        // removes the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Channels are required from Android O. Creating the same id again on each call keeps the
        // existing channel rather than adding a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(getNotificationChannel());
        }
        // A fixed id makes each progress update replace the previous notification instead of
        // adding another.
        manager.notify(0x1234, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannel getNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("newversion", "升级新版本", NotificationManager.IMPORTANCE_DEFAULT);
        return notificationChannel;
    }


    /**
     * 安装APK文件
     */
    private void installApk1() {
        Log.e(TAG, "installApk运行了");
        File apkfile = new File(FileUtil.getApkDir(), APK_NAME);
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            stopSelf();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);

        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 设置安装的路径
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(i);

        stopSelf();
    }

    /**
     * 安装程序
     */
    public void installApk() {
        // Stops early with a toast if no download directory path is available.
        if (TextUtils.isEmpty(FileUtil.getApkDir())) {
            Toast.makeText(getApplicationContext(), "更新失败！未找到安装包", Toast.LENGTH_SHORT).show();
            return;
        }

        File apkFile = new File(FileUtil.getApkDir(), APK_NAME);
        // A package that fails the check is deleted, so the next run downloads again instead of
        // reusing it.
        if (!hasSameSignature(apkFile)) {
            apkFile.delete();
            Toast.makeText(getApplicationContext(), "更新失败！安装包校验失败", Toast.LENGTH_SHORT).show();
            stopSelf();
            return;
        }

        // Both branches start the installer and stop the service. Only the way the file URI is
        // built differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File name = new File(FileUtil.getApkDir(), APK_NAME);
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri =
                    FileProvider.getUriForFile(getApplicationContext(), "com.drarorel.android.mobiledictionary.fileProvider", name);//在AndroidManifest中的android:authorities值
            mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK); //设置允许intent 访问 uri 指定的资源
            mIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            Log.i("Tag", "7.0....");
            startActivity(mIntent);
            stopSelf();
        } else {
            Log.i("Tag", "6.0....");
            File name = new File(FileUtil.getApkDir(), APK_NAME);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(name), "application/vnd.android.package-archive");
            startActivity(intent);
            stopSelf();
        }
    }


    /**
     * 安装包须与当前应用包名一致且签名相同
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, so these
     * cases run on that thread and not on the download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showNotificationProgress(msg.arg1);
                    break;
                case 2:
                    installApk();
                    break;
                case 3:
                    CommonUtil.show(getApplicationContext(), "开始下载App");
                    break;

            }

        }
    };

    /**
     * A service has no activity window, so the dialog is given an overlay window type:
     * TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before. Both need the
     * draw-over-other-apps permission. The max of 100·1024·1024 pairs with the scaling in
     * inProgress.
     */
    public void showDialog() {
        Log.i("Tag", "dialog begin");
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
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mDialog.show();
        mDialog.setMax(100 * 1024 * 1024);
    }

    private WindowManager.LayoutParams mParams;

    @Override
    public void onDestroy() {
        Log.i("Tag", "onDestroy");
        super.onDestroy();
    }
}
