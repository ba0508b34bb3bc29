package com.ju.lib.datacommunication.network.http.core.signature;

/**
 * Checks the server's signature of a reply. Each method returns the content to hand on (without the
 * signature when it was embedded) or throws when the signature is missing or wrong.
 */
public interface ISignature {

    /**
     * The signature is embedded in src.
     */
    String verifySigner(String src) throws SignatureException;

    /**
     * The signature of src is given apart.
     */
    String verifySigner(String src, String signature) throws SignatureException;
}
