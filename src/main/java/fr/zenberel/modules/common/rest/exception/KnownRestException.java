package fr.zenberel.modules.common.rest.exception;

/**
 * The backend answered with status 1000, an error it knows about.
 */
public class KnownRestException extends RestException {

    public KnownRestException(String message, Throwable cause) {
        super(message, cause);
    }
}
