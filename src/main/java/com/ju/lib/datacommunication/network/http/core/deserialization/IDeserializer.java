package com.ju.lib.datacommunication.network.http.core.deserialization;

/**
 * Turns a response body text into an object of the given class.
 */
public interface IDeserializer {

    <T> T transform(String content, Class<T> cls) throws DeserializeException;
}
