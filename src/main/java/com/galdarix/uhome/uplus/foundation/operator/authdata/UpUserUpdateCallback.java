/*
 * Joins the answers of three independent refreshes (user info, family list, device list) into one
 * result emitted on an RxJava emitter. Each callback stores its result in its own AtomicReference
 * and calls checkUpdateCompleted. The last of the three to arrive triggers the emission, and the
 * completed flag stops any later pass from emitting again. Failures do not stop the wait; they are
 * recorded and only change the final code and info.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;

import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

class UpUserUpdateCallback {

    private final UpUserDomain userDomain;
    private final ObservableEmitter<UpBaseResult<User>> emitter;

    /**
     * Starts as SUCCESS with code 00000 and the user known at construction; updateResult
     * overwrites its code and info on each failing callback, so the last failure to arrive decides
     * them.
     */
    private UpBaseResult<User> refreshResult;

    private final AtomicReference<UpBaseResult<User>> userRef = new AtomicReference<>(null);
    private final AtomicReference<UpBaseResult<List<Family>>> familyListRef = new AtomicReference<>(null);
    private final AtomicReference<UpBaseResult<List<Device>>> deviceListRef = new AtomicReference<>(null);

    private final AtomicBoolean completed = new AtomicBoolean(false);

    UpUserUpdateCallback(final UpUserDomain userDomain, final ObservableEmitter<UpBaseResult<User>> emitter) {
        this.userDomain = userDomain;
        this.emitter = emitter;

        refreshResult = new UpBaseResult<>(UpBaseCode.SUCCESS, userDomain.getUser(), "00000", "执行成功");
    }

    UpBaseCallback<User> userCallback = new UpBaseCallback<User>() {
        @Override
        public void onResult(UpBaseResult<User> result) {
            UpUserDomainLog.logger().debug("receive user info data@{}: {}", System.currentTimeMillis(), result);
            // A failed result still fills its slot, so a failed sub-refresh counts as an answer
            // and does not block completion.
            if(!result.isSuccessful()){
                updateResult(result.getExtraCode(),result.getExtraInfo());
            }
            userRef.set(result);
            checkUpdateCompleted();
        }
    };

    UpBaseCallback<List<Family>> familyListCallback = new UpBaseCallback<List<Family>>() {
        @Override
        public void onResult(UpBaseResult<List<Family>> result) {
            UpUserDomainLog.logger().debug("receive family list data@{}: {}", System.currentTimeMillis(), result);
            if(!result.isSuccessful()){
                updateResult(result.getExtraCode(),result.getExtraInfo());
            }
            familyListRef.set(result);
            checkUpdateCompleted();
        }
    };

    UpBaseCallback<List<Device>> deviceListCallback = new UpBaseCallback<List<Device>>() {
        @Override
        public void onResult(UpBaseResult<List<Device>> result) {
            UpUserDomainLog.logger().debug("receive device list data@{}: {}", System.currentTimeMillis(), result);
            if(!result.isSuccessful()){
                updateResult(result.getExtraCode(),result.getExtraInfo());
            }
            deviceListRef.set(result);
            checkUpdateCompleted();
        }
    };

    private void checkUpdateCompleted() {
        if (emitter.isDisposed()) {
            return;
        }
        // Earlier callbacks return here until all three slots are filled; a disposed emitter
        // returns before the flag is set, so nothing is emitted after disposal.
        if (userRef.get() == null || familyListRef.get() == null || deviceListRef.get() == null) {
            return;
        }
        // Only the first caller to see all three results passes, so two callbacks finishing at
        // once still give one onNext and one onComplete.
        if (!completed.compareAndSet(false, true)) {
            return;
        }

        boolean userCompleted = userRef.get().isSuccessful();

        boolean familyListCompleted = familyListRef.get().isSuccessful();

        boolean deviceListCompleted = deviceListRef.get().isSuccessful();

        // Example: user and device lists succeed while the family list fails with its own extra
        // code, giving FAILURE with that code and info from updateResult.
        UpBaseCode upBaseCode = (userCompleted && familyListCompleted && deviceListCompleted) ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE;

        refreshResult.setErrorCode(upBaseCode);

        // The user is read again from the domain here, replacing the value captured in the
        // constructor.
        refreshResult.setExtraData(userDomain.getUser());

        emitter.onNext(refreshResult);

        emitter.onComplete();

    }

    private void updateResult(String extraCode, String extraInfo) {
        refreshResult.setExtraCode(extraCode);
        refreshResult.setExtraInfo(extraInfo);
    }

}
