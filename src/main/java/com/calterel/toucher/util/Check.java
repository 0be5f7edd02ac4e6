/*
 * Abstract assertion API: callers get the shared instance from getInstance and then run checks on
 * booleans, ints, nullness or the current thread, each optionally with a message.
 */
package com.calterel.toucher.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Check {
    private static Check sCheck;

    @NonNull
    public static Check getInstance() {
        // The CheckImpl instance is created on the first call and the same object is returned
        // every time after that, so what each check actually does is decided by CheckImpl.
        if (sCheck == null) {
            sCheck = new CheckImpl();
        }

        return sCheck;
    }

    public abstract void isFalse(boolean expression);

    public abstract void isFalse(boolean expression, @NonNull String message);

    public abstract void isTrue(boolean expression);

    public abstract void isTrue(boolean expression, @NonNull String message);

    public abstract void isTrue(int expression);

    public abstract void isTrue(int expression, @NonNull String message);

    public abstract void isNull(@Nullable Object object);

    public abstract void isNull(@Nullable Object object, @NonNull String message);

    public abstract void isNonNull(@NonNull Object object);

    public abstract void isNonNull(@NonNull Object object, @NonNull String message);

    public abstract void isInMainThread();

    public abstract void isInMainThread(@NonNull String message);
}
