/*
 * Stands in for Branch's link service, which can't be had: the server replacement answers for it
 * (its branch/ routes, stubs/server). The served Branch SDK takes an API address (Branch.setAPIUrl)
 * only when it is an https one, so instead its own pluggable network layer
 * (Branch.setBranchRemoteInterface) is given this one, which sends the SDK's requests, unchanged,
 * to the given address over plain http. The host's part of the start attaches it.
 */
package io.branch.referral.network;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BranchTransport extends BranchRemoteInterface {

    private final String base;

    public BranchTransport(String base) {
        this.base = base;
    }

    /** Points the app's Branch instance (made by BranchUtil.initBranch) at the link service at this address. */
    public static void attach(String base) {
        Branch.getInstance().setBranchRemoteInterface(new BranchTransport(base));
    }

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        return send("GET", url, null);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        return send("POST", url, payload.toString());
    }

    private BranchResponse send(String method, String url, String body) throws BranchRemoteException {
        String path = url.replaceFirst("^https?://[^/]+/", "");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new BranchResponse(read(in), code);
            }
        } catch (IOException e) {
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
