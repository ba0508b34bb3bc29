package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostStringBuilder;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * Entry to the HTTP client: each call starts a new request builder on the same client.
 */
public interface IHttpApi {

    GetBuilder get();

    PostFormBuilder postForm();

    PostStringBuilder postString();

    HiHttpClient getHttpClient();
}
