package fr.zenberel.modules.common.rest.exception;

/**
 * The backend answered with status 1001: the session has expired.
 */
public class SessionExpiredException extends RestException {

    public SessionExpiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
