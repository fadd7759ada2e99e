/*
 * Subtype of ZalvovanException that carries only a message, for null-related call failures.
 */
package net.zalvovan.m.platform.api.exception;

public class ZalvovanNullPointerException extends ZalvovanException {
    private static final long serialVersionUID = 1L;

    public ZalvovanNullPointerException(String message) {
        super(message);
    }
}
