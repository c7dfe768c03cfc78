/*
 * Sends a Volley request with the params map as its form body and delivers the reply as a
 * JSONObject. parseNetworkResponse runs off the main thread and turns the bytes into JSON. It
 * returns either a success or a ParseError. Volley then hands a success to deliverResponse and the
 * listener, and an error to the errorListener given to super.
 */
package com.solvavel.forts_of_maharashtra.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that sends the params map as a form body and reads the answer as a JSONObject.
 * Used for the like, comment, share and follow notification calls.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    /**
     * getParams returns the map as passed; Volley encodes it into the body only for methods that
     * carry one, such as POST.
     */
    private final Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // parseCacheHeaders lets Volley cache the reply as its headers allow.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A decoding or JSON failure becomes a ParseError, so it reaches the errorListener and
            // never the response listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
