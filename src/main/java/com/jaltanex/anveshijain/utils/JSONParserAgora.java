package com.jaltanex.anveshijain.utils;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one HTTP request and parses the body as a JSON object. The three fields are static, so
 * every instance and every call share them.
 */
public class JSONParserAgora {

    public static InputStream inputStream;
    public static JSONObject jsonObject;
    public static String responseText = "";

    public JSONParserAgora() {

    }

    /**
     * method picks the branch, and any other value sends nothing. requestFlag only matters for
     * POST. On any failure the method returns the jsonObject from an earlier call, or null if
     * nothing has been parsed yet.
     */
    public JSONObject requestJson(String url, String method,
                                  List<NameValuePair> params, int requestFlag) {

        try {
            // check for request method
            if (method == "POST") {
                // request method is POST
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                // With any other flag the POST has no body and params is ignored.
                if (requestFlag == 1)
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httppost);

                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();

            } else if (method == "GET") {
                // request method is GET
                final String USERNAME = "YOUR_API_USERNAME";
                final String PASSWORD = "YOUR_API_PASSWORD";

                DefaultHttpClient httpclient = new DefaultHttpClient();

                CredentialsProvider credProvider = new BasicCredentialsProvider();
                // These credentials are offered to any host on any port.
                AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
                Credentials usernamePasswordCredentials = new UsernamePasswordCredentials(USERNAME, PASSWORD);

                credProvider.setCredentials(scope, usernamePasswordCredentials);
                httpclient.setCredentialsProvider(credProvider);

                HttpGet httpget = new HttpGet(url);
                httpget.setHeader("Content-Type", "application/json");

                HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httpget);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read the response body into a string
        try {
            // Latin-1 maps every byte to one char, so decoding never throws. If no request was
            // sent here, inputStream is null or holds an earlier stream, so reading fails into the
            // catch below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8);

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so every line, including the last, ends with a
                // single "\n". JSON parsing ignores that whitespace.
                stringBuilder.append(line + "\n");
            }
            inputStream.close();
            responseText = stringBuilder.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // Try to parse the string to a JSON object
        try {
            // If reading failed, responseText still holds the previous body, so that body is
            // parsed again.
            jsonObject = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser","Error parsing data " + e.toString());
        }

        // Return the JSON Object
        return jsonObject;

    }
}
