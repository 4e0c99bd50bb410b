/*
 * Turns Android's asynchronous bindService into a blocking call. fetch binds and waits on the
 * FutureTask; onServiceConnected runs on the thread pool, converts the binder to the interface by
 * reflection, calls the subclass's onServiceAvailable, completes the future with set and unbinds.
 * With caching enabled, a loaded interface is kept in a static map per interface class until its
 * binder dies, so later fetches skip binding. Failures go to the optional ServiceCallback and
 * reach the caller as a null result.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mimo_1011.security.strings.StringDecryptor;

public abstract class ServiceFutureTask<T, S extends IInterface> extends FutureTask<T> implements ServiceConnection {

    private static final String TAG = StringDecryptor.decrypt(new byte[]{}, "");

    /**
     * Holds the value from onServiceAvailable; it stays null when stub loading fails, and set()
     * hands it to fetch.
     */
    private T result;

    private Context context;

    private Class<S> serviceClass;

    /**
     * Either the cached interface that fetch found or the one built by loadStub.
     */
    private S service;

    private ServiceCallback callback;

    /**
     * Set at the start of fetch and used only for the elapsed-time log in processService.
     */
    private long startTime;

    private boolean cacheEnabled;

    /**
     * Shared by all tasks and keyed by interface class, so one cached interface serves every task
     * for that class; entries are written on pool threads and removed in binder death callbacks,
     * hence the concurrent map.
     */
    private static final Map<Class, IInterface> SERVICE_CACHE = new ConcurrentHashMap<>();

    /**
     * Delay in milliseconds before unbinding after completion; zero or less unbinds at once. It is
     * separate from the wait limit given to fetch.
     */
    private int timeout;

    public ServiceFutureTask(Context context, Class<S> serviceClass) {
        // The task is completed only through set(); running it directly fails.
        super(() -> {
            throw new IllegalStateException(StringDecryptor.decrypt(new byte[]{}, ""));
        });
        this.context = context;
        this.serviceClass = serviceClass;
        String log = StringDecryptor.decrypt(new byte[]{}, "") + serviceClass.getPackage().toString()+serviceClass;
        DebugLog.debug(StringDecryptor.decrypt(new byte[]{}, ""), log);
    }

    /**
     * Runs on a pool thread after binding, or on the fetch caller's thread for a cached service;
     * its return value becomes fetch's result, and any exception turns that result into null.
     */
    public abstract T onServiceAvailable(S service) throws RemoteException;

    @Override
    public void onServiceConnected(ComponentName name, final IBinder binder) {
        Runnable job = new NamedRunnable(TAG, StringDecryptor.decrypt(new byte[]{}, "")) {
            @Override
            public void execute() {
                // A stub that fails to load leaves the result null; the waiting fetch is still
                // released and the service unbound.
                if (ServiceFutureTask.this.loadStub(binder)) {
                    ServiceFutureTask.this.result = ServiceFutureTask.this.processService(ServiceFutureTask.this.service);
                }
                // set() runs even when loading failed; otherwise a fetch without a wait limit
                // would never return.
                ServiceFutureTask.this.set(ServiceFutureTask.this.result);
                ServiceFutureTask.this.unbindService();
            }
        };

        ThreadPools.executor.execute(job);
    }

    /**
     * Left empty; for cached services a lost connection is handled only by the death link from
     * linkBinderDeath.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Returns null when caching is off or nothing is cached for this class, which sends fetch down
     * the binding path.
     */
    private S getCachedService() {
        if (cacheEnabled) {
            S service = (S) SERVICE_CACHE.get(serviceClass);
            if (service != null) {
                String log = StringDecryptor.decrypt(new byte[]{}, "") + serviceClass + StringDecryptor.decrypt(new byte[]{}, "") + service + StringDecryptor.decrypt(new byte[]{}, "");
                DebugLog.debug(TAG, log);
                return service;
            }
        }

        return null;
    }

    /**
     * Builds a class name from the interface's canonical name plus a suffix and invokes a static
     * method of that class on the binder; any exception goes to onLoadError and yields false.
     */
    private boolean loadStub(IBinder binder) {
        try {
            DebugLog.debug(TAG, serviceClass.getCanonicalName());
            Class clazz = Class.forName(serviceClass.getCanonicalName() + StringDecryptor.decrypt(new byte[]{}, ""));
            Method method = clazz.getDeclaredMethod(StringDecryptor.decrypt(new byte[]{}, ""), IBinder.class);
            service = (S) method.invoke(null, binder);
            DebugLog.debug(TAG, StringDecryptor.decrypt(new byte[]{}, "") + serviceClass + StringDecryptor.decrypt(new byte[]{}, "") + binder + StringDecryptor.decrypt(new byte[]{}, ""));
            linkBinderDeath(binder);
            return true;
        } catch (Exception e) {
            DebugLog.error(TAG, StringDecryptor.decrypt(new byte[]{}, "") + serviceClass, e);
            if (callback != null) {
                callback.onLoadError(e);
            }
        }
        return false;
    }

    /**
     * With caching on, the death recipient is linked before the interface is stored, so a dead
     * binder removes its entry; if linkToDeath throws, nothing is cached and loadStub reports a
     * load error.
     */
    private void linkBinderDeath(IBinder binder) throws RemoteException {
        if (cacheEnabled) {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    String log = StringDecryptor.decrypt(new byte[]{}, "") + serviceClass + StringDecryptor.decrypt(new byte[]{}, "") + service + StringDecryptor.decrypt(new byte[]{}, "");
                    DebugLog.warn(StringDecryptor.decrypt(new byte[]{}, ""), log);
                    SERVICE_CACHE.remove(serviceClass);
                }
            }, 0);
            String log = StringDecryptor.decrypt(new byte[]{}, "") + serviceClass + StringDecryptor.decrypt(new byte[]{}, "") + service + StringDecryptor.decrypt(new byte[]{}, "");
            DebugLog.debug(TAG, log);
            SERVICE_CACHE.put(serviceClass, service);
        }
    }

    /**
     * With a positive timeout the unbind is posted to the main handler after that many
     * milliseconds; otherwise it runs at once on the current pool thread.
     */
    private void unbindService() {
        Runnable job = new NamedRunnable(TAG, StringDecryptor.decrypt(new byte[]{}, "")) {
            @Override
            public void execute() {
                ServiceFutureTask.this.context.unbindService(ServiceFutureTask.this);
                String log = StringDecryptor.decrypt(new byte[]{}, "") + ServiceFutureTask.this.serviceClass + StringDecryptor.decrypt(new byte[]{}, "") + ServiceFutureTask.this.service + StringDecryptor.decrypt(new byte[]{}, "");
                DebugLog.debug(StringDecryptor.decrypt(new byte[]{}, ""), log);
            }
        };

        if (timeout > 0) {
            MainHandler.get().postDelayed(job, timeout);
        } else {
            job.run();
        }
    }

    /**
     * Catches every exception from the subclass so that a failure gives a null result and an
     * onError callback instead of escaping.
     */
    private T processService(S service) {
        T result = null;
        try {
            result = onServiceAvailable(service);
        } catch (Exception e) {
            DebugLog.error(TAG, StringDecryptor.decrypt(new byte[]{}, "") + serviceClass, e);
            if (callback != null) {
                callback.onError(e);
            }
        }
        String log = StringDecryptor.decrypt(new byte[]{}, "") + serviceClass + StringDecryptor.decrypt(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + StringDecryptor.decrypt(new byte[]{}, "");
        DebugLog.debug(TAG, log);
        return result;
    }

    /**
     * These setters return this for chaining and must be called before fetch, which reads the
     * fields they set.
     */
    public ServiceFutureTask setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        return this;
    }

    public ServiceFutureTask setCallback(ServiceCallback callback) {
        this.callback = callback;
        return this;
    }

    public ServiceFutureTask setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * A zero limit makes fetch wait with get() and no timeout.
     */
    public T fetch(Intent intent) {
        return fetch(intent , 0);
    }

    public T fetch(Intent intent , long timeOut) {
        // Waiting here on the main thread would never end, because the connection callback that
        // completes the future is delivered on that same thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException(StringDecryptor.decrypt(new byte[]{}, ""));
        }
        startTime = System.currentTimeMillis();
        // A cached interface is used directly on the caller's thread, with no binding or
        // unbinding.
        S service = getCachedService();
        this.service = service;
        if (service == null) {
            // BIND_AUTO_CREATE starts the service if needed; false means binding could not start,
            // and the caller gets null after onNotBound.
            if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                try {
                    if (timeOut > 0) {
                        return get(timeOut, TimeUnit.MILLISECONDS);
                    } else {
                        return get();
                    }
                } catch (TimeoutException e) {
                    DebugLog.error(TAG, StringDecryptor.decrypt(new byte[]{}, "") + serviceClass + StringDecryptor.decrypt(new byte[]{}, ""), e);
                    if (callback != null) {
                        callback.onTimeout();
                    }
                } catch (Exception e) {
                    DebugLog.error(TAG, StringDecryptor.decrypt(new byte[]{}, "") + serviceClass, e);
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            } else {
                DebugLog.error(TAG, StringDecryptor.decrypt(new byte[]{}, "") + serviceClass);
                if (callback != null) {
                    callback.onNotBound();
                }
            }
        } else {
            return processService(service);
        }
        return null;
    }

    /**
     * True while an interface for the class is cached, that is, stored and not yet removed by
     * binder death.
     */
    public static boolean isCached(Class serviceClass) {
        return SERVICE_CACHE.containsKey(serviceClass);
    }

    public interface ServiceCallback {
        void onNotBound();
        void onLoadError(Throwable e);
        void onTimeout();
        void onError(Throwable e);
    }
}
