/*
 * Adapts the raw ICallback to a typed result. response() parses a 2xx response through the
 * subclass's parse and hands the value to onResponse; every other outcome ends in onFailure with a
 * code. Both paths go through getHandler(): when it returns a Handler the callback is posted to
 * it, otherwise it runs on the calling thread.
 */
package com.ju.lib.datacommunication.network.http.core.callback;

import android.os.Handler;

import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.ICallback;

public abstract class AbstractCallback<T> implements ICallback {

    @Override
    public final void response(HiResponse response) throws HttpException {
        if (response.isSuccessful()) {
            T result;
            // An HttpException keeps its own code. Any other exception from parse, such as a
            // NullPointerException from a null body, is reported with -1.
            try {
                result = parse(response);
            } catch (HttpException e) {
                error(response.getRequest(), response.getTrace(), e.getCode(), e);
                return;
            } catch (Exception e) {
                error(response.getRequest(), response.getTrace(), -1, e);
                return;
            }
            try {
                // A null parse result counts as a failure with code 1002, the same code
                // DeserializationCallback uses for deserialize errors.
                if (result != null) {
                    success(response, result);
                } else {
                    error(response.getRequest(), response.getTrace(), 1002, new HttpException(1002));
                }
            } catch (Exception e) {
                // Exceptions thrown while delivering the result are ignored
            }
            return;
        }

        // For a non-2xx status the body is never parsed, and the status and message become the
        // failure code and HttpException. For example, 404 is reported as code 404.
        error(response.getRequest(), response.getTrace(), response.getCode(), new HttpException(response.getCode(), response.getMessage()));
    }

    /**
     * Package-private, so only subclasses in this package can implement it. It is called only for
     * successful responses.
     */
    abstract T parse(HiResponse response) throws HttpException;

    @Override
    public final void failure(HiRequest request, HiResponse.Trace trace, Exception e) {
        // Transport failures get code 1001 whatever the exception type.
        error(request, trace, 1001, e);
    }

    private void success(final HiResponse response, final T t) {
        Handler handler = getHandler();
        if (handler == null) {
            onResponse(response, t);
        } else {
            // When a Handler is present, onResponse runs later inside this Runnable, so its
            // exceptions escape the catch in response().
            handler.post(new Runnable() {
                public void run() {
                    AbstractCallback.this.onResponse(response, t);
                }
            });
        }
    }

    private void error(final HiRequest request, final HiResponse.Trace trace, final int code, final Exception e) {
        Handler handler = getHandler();
        if (handler == null) {
            onFailure(request, trace, code, e);
        } else {
            handler.post(new Runnable() {
                public void run() {
                    AbstractCallback.this.onFailure(request, trace, code, e);
                }
            });
        }
    }

    /**
     * The default null delivers on the caller's thread. Override it to return a Handler, and
     * onResponse and onFailure are posted to that handler instead.
     */
    public Handler getHandler() {
        return null;
    }

    public abstract void onResponse(HiResponse response, T t);

    public abstract void onFailure(HiRequest request, HiResponse.Trace trace, int code, Exception e);
}
