/*
 * Subtype of ZalvovanException that carries only a message, for state-related call failures.
 */
package net.zalvovan.m.platform.api.exception;

public class ZalvovanIllegalStateException extends ZalvovanException {
    private static final long serialVersionUID = 1L;

    public ZalvovanIllegalStateException(String message) {
        super(message);
    }
}
