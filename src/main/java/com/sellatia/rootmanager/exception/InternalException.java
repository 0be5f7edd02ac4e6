/*
 * Checked exception that wraps an underlying Throwable, which getCause then returns.
 */
package com.sellatia.rootmanager.exception;

/**
 * Internal exception.
 *
 */
public class InternalException extends Exception {

    /**
     * @param throwable - exception
     */
    public InternalException(Throwable throwable) {
        super(throwable);
    }

    private static final long serialVersionUID = -4431771251773644144L;
}
