// Stand-in for DataDroid's NetworkConnection (stubs/): one HTTP request over HttpURLConnection (so the
// JVM proxy settings apply), parameters sent URL-encoded in the query string, body read as UTF-8.
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class NetworkConnection {

    public enum Method { GET, POST, PUT, DELETE }

    public static final class ConnectionResult {
        public final String body;

        ConnectionResult(String body) {
            this.body = body;
        }
    }

    private final String mUrl;
    private Method mMethod = Method.GET;
    private HashMap<String, String> mParameters = new HashMap<String, String>();

    public NetworkConnection(Context context, String url) {
        mUrl = url;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public void setParameters(HashMap<String, String> parameters) {
        mParameters = parameters;
    }

    /** Throws ConnectionException on an IOException (status -1 when there was no answer) or a non-2xx status. */
    public ConnectionResult execute() throws ConnectionException {
        int status = -1;
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(mUrl);
            char separator = mUrl.contains("?") ? '&' : '?';
            // For POST and PUT, DataDroid writes the parameters as a form-encoded body, whereas
            // here they always go into the URL.
            for (Map.Entry<String, String> p : mParameters.entrySet()) {
                url.append(separator).append(URLEncoder.encode(p.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                separator = '&';
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(mMethod.name());
            status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new ConnectionException("HTTP " + status + " for " + url, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new ConnectionResult(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new ConnectionException(e, status);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
