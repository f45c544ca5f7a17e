/*
 * Adds fixed ApiKey, ArtistId and Platform headers to every outgoing request, then returns a
 * Response in every case instead of throwing. A 2xx reply whose X-API-ErrorCode header holds a
 * value other than 200 is rebuilt with that code and the X-API-ErrorMessage text, and a reply with
 * no such header passes through unchanged. A failed host lookup, a timeout or any other exception
 * becomes a synthetic response from buildErrorResponse.
 */
package com.jaltanex.anveshijain.interceptor;

import android.text.TextUtils;

import com.jaltanex.anveshijain.utils.LogUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PostHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) {

        // Evaluated but the result is not used
        TextUtils.isEmpty(chain.request().url().host());

        // The original request is not changed; the headers go onto a rebuilt copy, and that copy
        // is sent and attached to any synthetic response.
        Request request = chain.request()
                .newBuilder()
                .addHeader("ApiKey", "YOUR_API_KEY")
                .addHeader("ArtistId", "YOUR_ARTIST_ID")
                .addHeader("Platform", "android")
                .build();

        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {

                int apiStatus;
                // A header of "401" parses to 401, and a non-numeric value such as "abc" drops
                // into the catch below.
                try {
                    String statusHeader = response.headers().get("X-API-ErrorCode");
                    apiStatus = statusHeader == null ? 200 : Integer.parseInt(statusHeader);
                } catch (NumberFormatException e) {
                    LogUtils.logException(e);
                    // A header that is not an integer still marks the reply as a failure, using
                    // 63000 as its code.
                    apiStatus = 63000;
                }
                String apiStatusMsg = response.headers().get("X-API-ErrorMessage");
                // A header of 401 with no message header gives a response with code 401, the
                // message "failure" and the original body.
                if (apiStatus != 200)
                    return response.newBuilder().code(apiStatus)
                            .body(response.body())
                            .message(apiStatusMsg == null ? "failure" : apiStatusMsg)
                            .build();
            }
            return response;
        } catch (UnknownHostException e) {
            return buildErrorResponse(request, 65535);
        } catch (SocketTimeoutException e) {
            return buildErrorResponse(request, 65534);
        } catch (Exception e) {
            return buildErrorResponse(request, 503);
        }
    }

    /**
     * Builds a synthetic HTTP/1.0 response with an empty JSON body for the given request. Only
     * 65535, 65534 and 503 get a message, and any other code gets "".
     */
    public final Response buildErrorResponse(Request request, int code) {

        String errorMsg = "";
        switch (code) {
            case 65535:
                errorMsg = "Please check your internet connection";
                break;
            case 65534:
                errorMsg = "Request Timeout. Please try again";
                break;
            case 503:
                errorMsg = "Server error!";
                break;
            default:
                break;
        }
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_0)
                .code(code)
                .message(errorMsg)
                .body(ResponseBody.create(MediaType.parse("application/json"), ""))
                .build();

    }

}
