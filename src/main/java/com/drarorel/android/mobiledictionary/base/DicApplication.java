package com.drarorel.android.mobiledictionary.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBeanDao;
import com.drarorel.android.mobiledictionary.bean.DaoMaster;
import com.drarorel.android.mobiledictionary.bean.DaoSession;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBeanDao;
import com.drarorel.android.mobiledictionary.bean.UpdateInfoBean;
import com.drarorel.android.mobiledictionary.tip.TipManager;
import com.drarorel.android.mobiledictionary.util.FileUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the login state, the flags the pages share, and the local greenDAO
 * database that keeps a guest's query and browsing history.
 */
public class DicApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static DicApplication instance;

    /** The usertoken of the logged-in user; "" when logged out. */
    public static String token = "";
    public static String username = "";
    /** Whether the user is bound to an institution (user/orgstatus). */
    public static boolean isRelevance = false;
    /** Who opened the character lookup: "home", "transgoogle", "transbaidu" or "transyoudao". */
    public static String whereCheckWord = "";
    /** Set when a translation was started, so the other engines translate the same text. */
    public static boolean startTrans = false;
    /** Whether the Home page shows its start view rather than a search view. */
    public static boolean homeFragment = true;
    public static double mLatitude;
    public static double mLongitude;
    /** Where writeTxtToFile keeps the request log. */
    public static String filePath;
    public static String fileName = "log.txt";
    /** The newest release from the last update check; OkDownloadService downloads its url. */
    public static UpdateInfoBean updataInfo;

    public static QueryHistoryBeanDao queryHistoryBeanDao;
    public static BrowsingHistoryBeanDao browsingHistoryBeanDao;

    private DaoSession daoSession;
    private final List<Activity> activities = new ArrayList<>();
    /** Server time minus local time, and whether it came from the server. */
    private Pair<Long, Boolean> diff = new Pair<>(0L, false);

    public static DicApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SPUtil.init(this);
        registerActivityLifecycleCallbacks(this);
        filePath = FileUtil.getRootFilePath() + File.separator + "log";
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "mobiledictionary.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        queryHistoryBeanDao = daoSession.getQueryHistoryBeanDao();
        browsingHistoryBeanDao = daoSession.getBrowsingHistoryBeanDao();
        TipManager.getInstance().init();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDiff(Pair<Long, Boolean> diff) {
        this.diff = diff;
    }

    /** Finishes every open screen of the given class. */
    public void finishActivityclass(Class<?> clazz) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(clazz)) {
                activity.finish();
            }
        }
    }

    /** Appends content to filePath/fileName. */
    public static void writeTxtToFile(String content, String filePath, String fileName) {
        File dir = new File(filePath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(content + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
