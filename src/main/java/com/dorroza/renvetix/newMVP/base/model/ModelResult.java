/*
 * Immutable outcome of a model call. A model builds one per outcome and passes it to a
 * ModelRequest callback; the two fields never change after construction.
 */
package com.dorroza.renvetix.newMVP.base.model;

/**
 * Result a model hands to its ModelRequest callback: a success flag and a message. On success the
 * message carries the payload text (for example the server's JSON), on failure the error text.
 * T names the payload type of the request; the message itself is always text.
 */
public class ModelResult<T> {

    private final boolean success;
    private final String message;

    public ModelResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only the negated flag is exposed, so callers test isFailure rather than reading success
     * directly.
     */
    public boolean isFailure() {
        return !success;
    }
}
