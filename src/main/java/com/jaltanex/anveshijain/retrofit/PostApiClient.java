package com.jaltanex.anveshijain.retrofit;

/**
 * The app's server, for writes: the same service and address as ApiClient.
 */
public class PostApiClient {

    public static String BASE_URL = ApiClient.BASE_URL;

    private static ApiService create() {
        ApiService service = ApiClient.create();
        BASE_URL = ApiClient.BASE_URL;
        return service;
    }

    public static ApiService getApiService() {
        return create();
    }
}
