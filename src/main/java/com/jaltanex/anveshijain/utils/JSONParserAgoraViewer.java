package com.jaltanex.anveshijain.utils;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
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
 * Sends one HTTP request and parses the body as a JSON object. Each parser has its own three
 * fields, and each call starts them afresh.
 */
public class JSONParserAgoraViewer {

    public InputStream inputStream;
    public JSONObject jsonObject;
    public String responseText = "";

    public JSONParserAgoraViewer() {

    }

    /**
     * method picks the branch, and any other value sends nothing. For POST, requestFlag only
     * decides whether the ApiKey header is sent. On any failure the method returns null.
     */
    public JSONObject requestJson(String url, String method,
                                  List<NameValuePair> params, int requestFlag) {

        inputStream = null;
        jsonObject = null;
        responseText = "";
        try {
            // check for request method
            if ("POST".equals(method)) {
                // request method is POST
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                if (requestFlag == 1) {
                    httppost.addHeader("ApiKey", "YOUR_API_KEY");

                }

                // The form body is always set, whatever the flag, so callers must pass params for
                // POST.
                httppost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();

            } else if ("GET".equals(method)) {
                // request method is GET
                final String USERNAME = "YOUR_API_USERNAME";
                final String PASSWORD = "YOUR_API_PASSWORD";

                DefaultHttpClient httpclient = new DefaultHttpClient();

                CredentialsProvider credProvider = new BasicCredentialsProvider();
                // These credentials are offered only to this request's host and port, not to
                // another host that a redirect leads to.
                URL target = URI.create(url).toURL();
                AuthScope scope = new AuthScope(target.getHost(), target.getPort() != -1 ? target.getPort() : target.getDefaultPort());
                Credentials usernamePasswordCredentials = new UsernamePasswordCredentials(USERNAME, PASSWORD);

                credProvider.setCredentials(scope, usernamePasswordCredentials);
                httpclient.setCredentialsProvider(credProvider);

                HttpGet httpget = new HttpGet(url);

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
            // The body is UTF-8. If no request was sent or it failed, inputStream is null, so
            // reading fails into the catch below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8);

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
            // If reading failed, responseText is empty, so parsing fails and null is returned.
            jsonObject = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser","Error parsing data " + e.toString());
        }

        // Return the JSON Object
        return jsonObject;

    }
}
