/*
 * Turns a successful response body into an instance of a given class by passing the body text and
 * the target class to an IDeserializer. A JsonDeserializer is used unless one is supplied. Its
 * parse feeds AbstractCallback, which routes the result to onResponse or onFailure.
 */
package com.ju.lib.datacommunication.network.http.core.callback;

import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.deserialization.DeserializeException;
import com.ju.lib.datacommunication.network.http.core.deserialization.IDeserializer;
import com.ju.lib.datacommunication.network.http.core.deserialization.JsonDeserializer;

public abstract class DeserializationCallback<T> extends AbstractCallback<T> {
    private static final String TAG = ("HTTP1." + DeserializationCallback.class.getSimpleName());
    private Class<T> mCls;
    private IDeserializer mDeserializer;

    private static final IDeserializer getDefaultDeserializer() {
        return new JsonDeserializer();
    }

    public DeserializationCallback(Class<T> cls) {
        this(cls, getDefaultDeserializer());
    }

    /**
     * A null deserializer throws NullPointerException at construction, while cls is stored without
     * any check.
     */
    public DeserializationCallback(Class<T> cls, IDeserializer deserializer) {
        if (deserializer != null) {
            this.mCls = cls;
            this.mDeserializer = deserializer;
            return;
        }
        throw new NullPointerException("Deserializer is null! ");
    }

    @Override
    final T parse(HiResponse response) throws HttpException {
        try {
            return this.mDeserializer.transform(response.getBody().string(), this.mCls);
        } catch (DeserializeException e) {
            throw new HttpException(1002, "Parse response error! ", e);
        }
    }
}
