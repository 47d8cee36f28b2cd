/*
 * Turns the body of a Volley GET response into an object of the requested class.
 * parseNetworkResponse reads the body with a Simple XML Persister whose matcher sends Date values
 * through DateTransformer, then wraps the result with cache entries parsed from the response
 * headers. Volley later passes that result to deliverResponse, which hands it to the listener. Any
 * failure while parsing is returned as a ParseError for the error listener instead.
 */
package ch.nth.weather.lib.data.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

/**
 * Volley GET request whose body is read into clazz with Simple XML. The body is handed over as
 * bytes, so the XML declaration's encoding decides how it is decoded; reading is non-strict.
 */
public class SimpleXmlRequest<T> extends Request<T> {

    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Listener<T> mListener;

    public SimpleXmlRequest(String url, Class<T> clazz, Map<String, String> headers, Listener<T> listener,
            ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map means the caller gave no headers, so Volley's defaults from super are sent.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Each response builds its own matcher and Persister, so no parsing state is shared
            // between requests.
            RegistryMatcher matcher = new RegistryMatcher();
            matcher.bind(Date.class, new DateTransformer());
            Serializer serializer = new Persister(matcher);
            T result = serializer.read(mClazz, new ByteArrayInputStream(response.data), false);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Catching Exception turns both stream and mapping failures into one ParseError, which
            // keeps the cause.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
