package com.ixnotia.admediation.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A timer on the main thread. The interval is in milliseconds and the first run comes one interval
 * after scheduleNow. A one-shot timer is no longer valid once it has run; a repeating one runs
 * every interval until invalidated. Pausing keeps the time left, and resuming waits only that.
 */
public class DGAdTimer {

    public interface TimerRunnable {
        void run(DGAdTimer timer);
    }

    private final TimerRunnable mRunnable;
    private final long mInterval;
    private final boolean mRepeats;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mValid = true;
    private boolean mPaused = false;
    private long mFireAt = 0;
    private long mRemaining = 0;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mValid || mPaused) {
                return;
            }
            if (mRepeats) {
                schedule(mInterval);
            } else {
                mValid = false;
            }
            mRunnable.run(DGAdTimer.this);
        }
    };

    public DGAdTimer(TimerRunnable runnable, long intervalMillis, boolean repeats) {
        mRunnable = runnable;
        mInterval = Math.max(0, intervalMillis);
        mRepeats = repeats;
    }

    public void scheduleNow() {
        if (mValid && !mPaused) {
            schedule(mInterval);
        }
    }

    private void schedule(long delay) {
        mHandler.removeCallbacks(mTick);
        mFireAt = SystemClock.uptimeMillis() + delay;
        mHandler.postDelayed(mTick, delay);
    }

    public void pause() {
        if (mValid && !mPaused) {
            mPaused = true;
            mRemaining = Math.max(0, mFireAt - SystemClock.uptimeMillis());
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mValid && mPaused) {
            mPaused = false;
            schedule(mRemaining);
        }
    }

    public void invalidate() {
        mValid = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
