package net.zalvovan.m.platform.api.exception;

/**
 * Thrown by the platform API when a call can't be carried out.
 */
public class ZalvovanException extends Exception {
    private static final long serialVersionUID = 1L;

    public ZalvovanException(String message) {
        super(message);
    }
}
