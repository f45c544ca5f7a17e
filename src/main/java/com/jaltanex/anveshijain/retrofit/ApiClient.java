package com.jaltanex.anveshijain.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interceptor.PostHeaderInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server, for reads. Its address is a setting: the system property "razr.api.url".
 */
public class ApiClient {

    public static String BASE_URL = System.getProperty("razr.api.url", "http://127.0.0.1:8089/");

    private static String builtFor;
    private static ApiService service;

    static synchronized ApiService create() {
        BASE_URL = System.getProperty("razr.api.url", BASE_URL);
        if (service == null || !BASE_URL.equals(builtFor)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    // A read that names no token goes out with the signed-in account's, so the
                    // feeds' like counts come without that account's own like.
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = SingletonUserInfo.getInstance().getAuthToken();
                        return chain.proceed(request.header("Authorization") != null || token.isEmpty() ? request
                                : request.newBuilder().header("Authorization", token).build());
                    })
                    .addInterceptor(new PostHeaderInterceptor())
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    // Answers reach the screens on the main thread, as on a device.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            builtFor = BASE_URL;
        }
        return service;
    }

    public static ApiService getApiService() {
        return create();
    }
}
