package com.jaltanex.anveshijain.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A 2xx response goes to onSuccess; any other code (the interceptor's synthetic ones included) or
 * a failed call goes to onFailure with a code and a message.
 */
public abstract class RestCallBack<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(response.code(), response.message());
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            onFailure(-1, t.getMessage());
        }
    }

    public void onSuccess(Response<T> response) {
    }

    public void onFailure(int code, String message) {
    }
}
