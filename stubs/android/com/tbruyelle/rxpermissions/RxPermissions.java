package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Small working replacement of RxPermissions (rxjava1 flavour, not served by a registry): asks
 * for Android runtime permissions through a headless fragment added to the activity, and emits
 * one Permission per name: granted, or denied with whether the system would still show a
 * rationale (false = denied for good). Already granted permissions, and all below API 23, are
 * emitted as granted without asking.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** For each item of the trigger, asks for the permissions and emits each one's outcome. */
    public Observable.Transformer<Object, Permission> ensureEach(final String... permissions) {
        return new Observable.Transformer<Object, Permission>() {
            @Override
            public Observable<Permission> call(Observable<Object> trigger) {
                return trigger.concatMap(new rx.functions.Func1<Object, Observable<Permission>>() {
                    @Override
                    public Observable<Permission> call(Object o) {
                        return request(permissions);
                    }
                });
            }
        };
    }

    private Observable<Permission> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(final Subscriber<? super Permission> subscriber) {
                final List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                        subscriber.onNext(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    subscriber.onCompleted();
                    return;
                }
                log("requesting " + missing);
                fragment().ask(missing.toArray(new String[0]), subscriber);
            }
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /** The headless fragment that asks the system and hears its answer. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST = 42;
        private Subscriber<? super Permission> waiting;

        @TargetApi(Build.VERSION_CODES.M)
        void ask(String[] permissions, Subscriber<? super Permission> subscriber) {
            waiting = subscriber;
            requestPermissions(permissions, REQUEST);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST || waiting == null) {
                return;
            }
            Subscriber<? super Permission> subscriber = waiting;
            waiting = null;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subscriber.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            subscriber.onCompleted();
        }
    }
}
