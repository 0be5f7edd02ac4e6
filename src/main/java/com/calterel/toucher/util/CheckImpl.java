/*
 * Implements the Check assertions by routing every variant into the two isTrue forms, so each
 * failed check ends in an IllegalStateException. The int, null and main-thread checks are only
 * boolean conditions passed on to isTrue.
 */
package com.calterel.toucher.util;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Throws IllegalStateException when a check fails, carrying the message where one is given.
 */
class CheckImpl extends Check {

    @Override
    public void isFalse(boolean expression) {
        if (expression) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void isFalse(boolean expression, @NonNull String message) {
        if (expression) {
            throw new IllegalStateException(message);
        }
    }

    @Override
    public void isTrue(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void isTrue(boolean expression, @NonNull String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Any non-zero value counts as true.
     */
    @Override
    public void isTrue(int expression) {
        isTrue(expression != 0);
    }

    @Override
    public void isTrue(int expression, @NonNull String message) {
        isTrue(expression != 0, message);
    }

    @Override
    public void isNull(@Nullable Object object) {
        isTrue(object == null);
    }

    @Override
    public void isNull(@Nullable Object object, @NonNull String message) {
        isTrue(object == null, message);
    }

    @Override
    public void isNonNull(@NonNull Object object) {
        // The test still runs although the parameter is marked @NonNull, because that annotation
        // does not stop a caller from passing null at runtime.
        isTrue(object != null);
    }

    @Override
    public void isNonNull(@NonNull Object object, @NonNull String message) {
        isTrue(object != null, message);
    }

    @Override
    public void isInMainThread() {
        // Compares the calling thread's Looper with the main one. A worker thread that has no
        // Looper gets null and fails the check.
        isTrue(Looper.myLooper() == Looper.getMainLooper());
    }

    @Override
    public void isInMainThread(@NonNull String message) {
        isTrue(Looper.myLooper() == Looper.getMainLooper(), message);
    }
}
