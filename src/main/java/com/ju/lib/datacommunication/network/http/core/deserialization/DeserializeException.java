/*
 * Wraps a failure to turn a reply body into an object, keeping the parse error as cause.
 */
package com.ju.lib.datacommunication.network.http.core.deserialization;

public class DeserializeException extends Exception {

    public DeserializeException(String message) {
        super(message);
    }

    public DeserializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
