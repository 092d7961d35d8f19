package fr.zenberel.modules.common.rest.exception;

/**
 * A failed backend call. The message is localized and can be shown to the user.
 */
public class RestException extends Exception {

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }
}
