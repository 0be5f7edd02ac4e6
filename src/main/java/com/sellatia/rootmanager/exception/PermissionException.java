/*
 * Checked exception that carries only an error message string.
 */
package com.sellatia.rootmanager.exception;

public class PermissionException extends Exception {

    /**
     * @param error - error message
     */
    public PermissionException(String error) {
        super(error);
    }

    private static final long serialVersionUID = -8713947214162841310L;
}
