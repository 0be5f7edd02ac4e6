package com.calterel.toucher.util;

import android.support.annotation.NonNull;

public class NullUtils {
    /**
     * Get the first non-null CharSequence among a list of CharSequence
     * objects, or {@code null} if all objects are null. The method can access
     * multiple CharSequence objects without having to manually check if each of
     * them is null.
     *
     * @param objects A set of CharSequence object.
     * @return CharSequence if the first non-null object in the list, otherwise
     * {@code null}.
     */
    public static CharSequence whileNotNull(@NonNull CharSequence... objects) {
        // The cast to Object[] sends the call to the Object varargs overload instead of back into
        // this method.
        return (CharSequence) whileNotNull((Object[]) objects);
    }

    /**
     * Returns null when every element is null or the array is empty.
     */
    public static Object whileNotNull(@NonNull Object... objects) {
        for (Object object : objects) {
            if (object != null) {
                return object;
            }
        }

        return null;
    }
}
