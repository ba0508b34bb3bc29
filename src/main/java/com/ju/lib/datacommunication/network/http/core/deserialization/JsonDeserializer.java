/*
 * Binds a JSON body to a class through one Gson instance, and turns a missing class or a Gson
 * parse error into DeserializeException.
 */
package com.ju.lib.datacommunication.network.http.core.deserialization;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON binding through Gson. An empty body gives null.
 */
public class JsonDeserializer implements IDeserializer {
    private final Gson mGson = new Gson();

    @Override
    public <T> T transform(String content, Class<T> cls) throws DeserializeException {
        if (cls == null) {
            throw new DeserializeException("Class is null! ");
        }
        try {
            return mGson.fromJson(content, cls);
        } catch (JsonParseException e) {
            throw new DeserializeException("Json parse error! ", e);
        }
    }
}
