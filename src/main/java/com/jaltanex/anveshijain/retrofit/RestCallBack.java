package com.jaltanex.anveshijain.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One dispatch for every callback pair the screens override: a 2xx response goes to the success
 * methods, any other code (the interceptor's synthetic ones included) or a failed call to the
 * failure methods with a code and a message.
 */
public abstract class RestCallBack<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
            onResponse(response);
            onResponseSuccess(response);
        } else {
            fail(response.code(), response.message());
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            fail(-1, t.getMessage());
        }
    }

    private void fail(int code, String message) {
        onFailure(code, message);
        onResponseFailure(code, message);
        onError(code, message);
    }

    public void onSuccess(Response<T> response) {
    }

    public void onResponse(Response<T> response) {
    }

    public void onResponseSuccess(Response<T> response) {
    }

    public void onFailure(int code, String message) {
    }

    public void onResponseFailure(int code, String message) {
    }

    public void onError(int code, String message) {
    }
}
