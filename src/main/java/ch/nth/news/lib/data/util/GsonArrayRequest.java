/*
 * Sends a GET with headers collected in a map. Volley then calls parseNetworkResponse off the main
 * thread, which decodes the body with the charset named in the response headers and lets Gson
 * build a List of mClazz. A decoding or JSON error becomes a ParseError. A success carries the
 * cache headers and reaches the listener through deliverResponse.
 */
package ch.nth.news.lib.data.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A GET request whose body is a JSON array of T, parsed by Gson with {@link DateTransformer} for
 * dates.
 */
public class GsonArrayRequest<T> extends Request<List<T>> {

    private final Gson mGson;

    private final Class<T> mClazz;

    /**
     * Starts empty and grows with each appendHeaders call; getHeaders returns this same map.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    private final Response.Listener<List<T>> mListener;

    public GsonArrayRequest(Context context, String url, Class<T> clazz, Map<String, String> headers,
                            Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mClazz = clazz;
        mListener = listener;
        // Each request builds its own Gson with DateTransformer registered for Date fields.
        mGson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTransformer()).create();
        appendHeaders(headers);
    }

    /**
     * Adds the headers to those sent with the request; null adds nothing.
     */
    public void appendHeaders(Map<String, String> headers) {
        if (headers != null) {
            // putAll replaces an existing header of the same name, so the later value wins.
            mHeaders.putAll(headers);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // JSON is UTF-8 unless the server names another charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // getParameterized builds List of mClazz at runtime, because T is erased. A raw List
            // type would make Gson return maps instead of mClazz objects.
            List<T> result = mGson.fromJson(json, TypeToken.getParameterized(List.class, mClazz).getType());
            // An empty body or the JSON literal null parses to null, and that null is still
            // delivered as a success.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Raised when the platform does not know the charset the server names.
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<T> response) {
        mListener.onResponse(response);
    }
}
