package com.ju.lib.datacommunication.network.http.core;

/**
 * Receiver of an enqueued request: response() for every reply the server gave (any status),
 * failure() when no reply came or it could not be read or verified.
 */
public interface ICallback {

    void response(HiResponse response) throws HttpException;

    void failure(HiRequest request, HiResponse.Trace trace, Exception e);
}
