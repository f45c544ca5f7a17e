package com.jaltanex.anveshijain.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the feedback posts. The JSON names are snake_case like every other answer.
 */
public class HomePageResponse {

    @SerializedName("status_code")
    public int statusCode;
    public boolean error;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    public String message;
}
