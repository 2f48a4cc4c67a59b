/*
 * Stand-in for the unserved library RxPermissions (com.tbruyelle.rxpermissions2): asks the
 * platform for runtime permissions and emits one Permission per name. Permissions already held
 * are emitted at once; the others are requested through the activity's result registry
 * (ActivityCompat.requestPermissions underneath) and emitted when the answer comes back.
 * Only the members the app calls.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                // Held permissions are emitted at once, before any that must be asked, so the
                // emissions can come in a different order from the names given, while
                // RxPermissions keeps the order of the names.
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(name, true, false));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            final String key = "rxpermissions#" + NEXT_KEY.incrementAndGet();
            final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            ActivityResultCallback<Map<String, Boolean>> callback = result -> {
                launcher.get().unregister();
                for (String name : missing) {
                    Boolean granted = result.get(name);
                    boolean isGranted = granted != null ? granted
                            : ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
                    emitter.onNext(new Permission(name, isGranted,
                            !isGranted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                }
                emitter.onComplete();
            };
            launcher.set(activity.getActivityResultRegistry()
                    .register(key, new ActivityResultContracts.RequestMultiplePermissions(), callback));
            launcher.get().launch(missing.toArray(new String[0]));
        });
    }

    /** One Permission for all the names: granted when each is, rationale when any asks for it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(each -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : each) {
                names.append(names.length() == 0 ? "" : ", ").append(permission.name);
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }
}
