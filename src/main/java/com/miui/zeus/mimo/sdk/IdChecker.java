/*
 * Asks a bound service to check an ID and reports back through a remote listener. checkIdAsync
 * moves the work onto the shared thread pool because fetch refuses the main thread. checkIdSync
 * binds through ServiceFutureTask and, when no result comes back, reports ERROR_CONNECTION to the
 * listener itself.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.miui.zeus.auth.aidl.ICheckIDService;
import com.miui.zeus.auth.aidl.ICheckListener;

import mimo_1011.security.strings.StringDecryptor;

public class IdChecker {

    private static final String ACTION_CHECK_ID = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Code passed to onFailure when the service could not be reached or gave no result.
     */
    public static final int ERROR_CONNECTION = -10001;

    public static void checkIdAsync(final Context context, final String id, final ICheckListener listener) {
        ThreadPools.executor.submit(() -> checkIdSync(context, id, listener));
    }

    /**
     * Blocks the calling thread; fetch(intent) has no wait limit, so this returns only once the
     * service connects or binding fails.
     */
    static void checkIdSync(final Context context, final String id, final ICheckListener listener) {
        Boolean result = new ServiceFutureTask<Boolean, ICheckIDService>(context, ICheckIDService.class) {
            @Override
            public Boolean onServiceAvailable(ICheckIDService service) throws RemoteException {
                service.checkID(id, listener);
                return Boolean.TRUE;
            }
        }.fetch(createCheckIntent(context));

        // Null covers a failed bind, an interrupted wait, a stub that failed to load and an
        // exception from checkID, so the listener hears back in each case.
        if (result == null || !result) {
            try {
                listener.onFailure(StringDecryptor.decrypt(new byte[]{}, ""), ERROR_CONNECTION);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting the package makes the intent explicit, which recent Android releases require for
     * bindService.
     */
    private static Intent createCheckIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHECK_ID);
        intent.setPackage(PackageResolver.getServicePackage(context));
        return intent;
    }
}
