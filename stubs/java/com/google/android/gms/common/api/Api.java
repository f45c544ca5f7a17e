// Stand-in for Play services' Api (play-services-base, which is not on the class path): only a
// named key for GoogleApiClient.Builder.addApi. Not rebuilt, see README.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Api{" + name + "}";
    }
}
