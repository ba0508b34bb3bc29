/*
 * Raised when a reply's signature is missing, cannot be decoded or does not match its content.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

public class SignatureException extends Exception {

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
