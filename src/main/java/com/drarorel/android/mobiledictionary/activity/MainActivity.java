/*
 * Hosts the four main pages as fragments in one container and switches between them by hiding and
 * showing, so each page keeps its state while another is on screen. Tabs and pages share one
 * index: page i gets tag "page"+i and tab i, and selecting a tab calls showPage with that
 * position. A static reference to the live instance lets the static location helpers ask for
 * permissions. Camera text recognition results go to the translate pages as sticky EventBus
 * events, chosen by the engine stored in photoEngine.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.BackHomeFragmentEvent;
import com.drarorel.android.mobiledictionary.event.CameraBaiduTransEvent;
import com.drarorel.android.mobiledictionary.event.CameraGoogleTransEvent;
import com.drarorel.android.mobiledictionary.event.CameraYoudaoTransEvent;
import com.drarorel.android.mobiledictionary.fragment.HomeFragment;
import com.drarorel.android.mobiledictionary.fragment.LearningFragment;
import com.drarorel.android.mobiledictionary.fragment.PersonFragment;
import com.drarorel.android.mobiledictionary.fragment.TranslateFragment;
import com.drarorel.android.mobiledictionary.service.RecognizeService;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import baidu.ocr.ui.camera.CameraActivity;
import de.greenrobot.event.EventBus;

/**
 * The main screen: the app's pages (Home, Translate, Learning, Person) under a bottom tab bar.
 * Back on the Home page in its search state returns Home to its start view; otherwise a second
 * back within two seconds leaves the app.
 */
public class MainActivity extends BaseActivity {

    /**
     * Index of the Home page among both the tabs and the pages; the reselect handler and
     * onBackPressed compare against it.
     */
    private static final int HOME = 0;
    /**
     * Request code that onRequestPermissionsResult matches before restarting location tracking
     * after a grant.
     */
    private static final int REQUEST_LOCATION = 7;
    /**
     * Request code that onActivityResult matches to recognise the camera's return.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before the old one is destroyed keeps its reference. While it is
     * null, startLocationService cannot ask for the permission.
     */
    private static MainActivity instance;
    /**
     * Static and created only once, so repeated startLocationService calls reuse one listener and
     * stopLocationService can remove it.
     */
    private static LocationListener locationListener;

    private TabLayout tabLayout;
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Index of the visible page. It is -1 until the first showPage, so that call has no page to
     * hide.
     */
    private int current = -1;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackTime;
    /** The translate engine that asked for a photo: 1 Google, 2 Baidu, 3 Youdao. */
    private int photoEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        setDefaultInit();
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_main);
    }

    @Override
    protected void initData() {
        addPage(getString(R.string.tab_home), new HomeFragment());
        addPage(getString(R.string.tab_translate), new TranslateFragment());
        addPage(getString(R.string.tab_learning), new LearningFragment());
        addPage(getString(R.string.tab_person), new PersonFragment());
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    /**
     * Adds a page and its tab; the pages are added in the order of the tab bar. After a restore
     * the page restored under the same tag is used instead of the new one.
     */
    private void addPage(String title, Fragment page) {
        // The tag is the page's position before it is appended, so the third page gets "page2". It
        // must be the same across restores so that findFragmentByTag finds the fragment the system
        // recreated.
        String tag = "page" + pages.size();
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (restored == null) {
            transaction.add(R.id.fl_main, page, tag);
        } else {
            page = restored;
        }
        pages.add(page);
        // The tab is added unselected; showPage picks which tab is selected.
        tabLayout.addTab(tabLayout.newTab().setText(title), false);
        // Every page starts hidden, whether new or restored, so only showPage makes a page
        // visible.
        transaction.hide(page).commit();
    }

    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old page is hidden and the new one shown in one transaction, so two pages are never
        // visible at once.
        if (current >= 0) {
            transaction.hide(pages.get(current));
        }
        transaction.show(pages.get(index)).commit();
        current = index;
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // When called from onTabSelected the tab is already selected, so select() is skipped. When
        // called from initData it moves the tab bar to match the page.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping Home again while it is not in its start view
                // (DicApplication.homeFragment false) asks Home, via the event, to go back to that
                // view.
                if (tab.getPosition() == HOME && !DicApplication.homeFragment) {
                    EventBus.getDefault().post(new BackHomeFragmentEvent());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (current == HOME && !DicApplication.homeFragment) {
            EventBus.getDefault().post(new BackHomeFragmentEvent());
        } else if (System.currentTimeMillis() - lastBackTime < 2000) {
            finish();
        } else {
            lastBackTime = System.currentTimeMillis();
            CommonUtil.show(mContext, getString(R.string.press_again_exit));
        }
    }

    /**
     * Opens the camera for a translate page; the recognised text goes to that engine's page as
     * its Camera*TransEvent.
     */
    public void searchPhoto(int engine) {
        // Stored because the photo's text arrives later in onActivityResult, which needs this
        // value to pick which engine's event to post.
        photoEngine = engine;
        Intent intent = new Intent(mContext, CameraActivity.class);
        // The camera writes the photo to this path, and onActivityResult reads the same
        // FileUtil.getSaveFile path, so both calls must name the same file.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(mContext).getAbsolutePath());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera result is ignored.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == RESULT_OK) {
            RecognizeService.recGeneralBasic(FileUtil.getSaveFile(mContext).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            // An empty result shows a message instead of posting. An engine value
                            // other than 1, 2 or 3 posts nothing.
                            if (result.isEmpty()) {
                                CommonUtil.show(mContext, "未检出字符");
                            } else if (photoEngine == 1) {
                                // Posted sticky, so a translate page that registers after the post
                                // still gets the text.
                                EventBus.getDefault().postSticky(new CameraGoogleTransEvent(result));
                            } else if (photoEngine == 2) {
                                EventBus.getDefault().postSticky(new CameraBaiduTransEvent(result));
                            } else if (photoEngine == 3) {
                                EventBus.getDefault().postSticky(new CameraYoudaoTransEvent(result));
                            }
                        }
                    });
        }
    }

    /**
     * Follows the device's location into DicApplication.mLatitude and mLongitude; asks for the
     * location permission first when it is missing.
     */
    public static void startLocationService() {
        Context context = DicApplication.getContext();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // With no live MainActivity there is no activity to show the permission dialog, so
            // nothing is asked. Either way the method returns here, and tracking starts only when
            // onRequestPermissionsResult calls back in after a grant.
            if (instance != null) {
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    DicApplication.mLatitude = location.getLatitude();
                    DicApplication.mLongitude = location.getLongitude();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
        // Every enabled provider is used. Its cached last location, if any, is applied at once, so
        // the coordinates are filled before the first update. Updates then arrive no more often
        // than every 5000 ms and 10 m of movement.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                locationListener.onLocationChanged(last);
            }
            manager.requestLocationUpdates(provider, 5000, 10, locationListener);
        }
    }

    public static void stopLocationService() {
        // There is nothing to remove if the listener was never created. The listener is kept for a
        // later startLocationService.
        if (locationListener != null) {
            LocationManager manager = (LocationManager) DicApplication.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for the fine-location permission, is checked. On a grant,
        // startLocationService runs again and now passes its permission check.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
