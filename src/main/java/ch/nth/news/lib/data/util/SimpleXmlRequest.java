package ch.nth.news.lib.data.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

/**
 * A GET request whose body is parsed by Simple XML into the given class. Dates are read with
 * {@link DateTransformer}; a body that does not parse reaches the error listener as a ParseError.
 */
public class SimpleXmlRequest<T> extends Request<T> {

    private final Class<T> mClazz;

    private final Map<String, String> mHeaders;

    private final Response.Listener<T> mListener;

    public SimpleXmlRequest(String url, Class<T> clazz, Map<String, String> headers,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            RegistryMatcher matcher = new RegistryMatcher();
            matcher.bind(Date.class, new DateTransformer());
            Serializer serializer = new Persister(matcher);
            // Read from the raw bytes so the parser takes the encoding from the XML declaration.
            T result = serializer.read(mClazz, new ByteArrayInputStream(response.data));
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
