// Stand-in for RxPermissions 2, which is not served: checks with ContextCompat and asks for the missing
// permissions from a headless support Fragment (the host forwards to ActivityCompat.requestPermissions), emitting the answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        fragment();
    }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        }).toObservable();
    }

    /** Emits one Permission per name, in the given order, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty()) {
                emit(emitter, permissions, missing, new int[0]);
            } else {
                fragment().request(missing.toArray(new String[0]),
                        grants -> emit(emitter, permissions, missing, grants));
            }
        });
    }

    private void emit(ObservableEmitter<Permission> emitter, String[] all, List<String> asked, int[] grants) {
        for (String p : all) {
            int i = asked.indexOf(p);
            boolean granted = i < 0 || (i < grants.length && grants[i] == PackageManager.PERMISSION_GRANTED);
            emitter.onNext(new Permission(p, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, p)));
        }
        emitter.onComplete();
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        return f;
    }

    interface ResultCallback {
        void onResult(int[] grantResults);
    }

    /**
     * Unlike the library's fragment, this one is not retained, so a result that arrives after the
     * activity is recreated finds no pending callback and the Observable never emits.
     */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<ResultCallback> pending = new SparseArray<>();
        private int lastCode;

        void request(String[] permissions, ResultCallback callback) {
            // The library uses one fixed request code; here each request gets its own, cycling 1
            // to 255, so overlapping requests keep separate callbacks.
            lastCode = lastCode % 255 + 1; // support Fragments allow 8-bit request codes
            pending.put(lastCode, callback);
            requestPermissions(permissions, lastCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ResultCallback callback = pending.get(requestCode);
            pending.remove(requestCode);
            if (callback != null) callback.onResult(grantResults);
        }
    }
}
