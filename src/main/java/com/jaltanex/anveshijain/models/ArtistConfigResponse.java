package com.jaltanex.anveshijain.models;

/**
 * Response of the artist's configuration (greetings price and video, page addresses).
 */
public class ArtistConfigResponse {

    public int status_code;
    public String message;
    public ArtistConfig data;
}
