package ch.nth.news.lib.data.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.transform.Transform;

/**
 * Converts dates for Simple XML and Gson alike. Parsing tries the patterns below in order; writing
 * always uses the first one. Each instance has its own formatters, as SimpleDateFormat is not
 * thread-safe: a request makes one for the thread that parses it.
 */
public class DateTransformer implements Transform<Date>, JsonSerializer<Date>, JsonDeserializer<Date>
{
    private static final String TAG = "DateConverter";
    private final List<SimpleDateFormat> formatters = new ArrayList<>();
    
    
    /**
     * Order matters. SimpleDateFormat.parse stops once the pattern is matched, so the first
     * pattern that fits the start of the text wins, even if text follows it.
     */
    {
        // Index 0 is the output format for write and serialize, so anything written here parses
        // again with this same pattern.
        formatters.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        formatters.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        // Day and month names are English, and every pattern uses the default time zone.
        formatters.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH));
        formatters.add(new SimpleDateFormat("dd.MM.yyyy HH:mm"));
        // Before "yyyy-MM-dd", which would match its date alone.
        formatters.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        formatters.add(new SimpleDateFormat("yyyy-MM-dd"));
        formatters.add(new SimpleDateFormat("yyyyMMddHHmmss"));
    }
    
    /**
     * Returns null when no pattern matches. Every exception is swallowed here, not only
     * ParseException.
     */
    @Override
    public Date read(String value) throws Exception
    {
        Date date = null;
        
        for (SimpleDateFormat formatter : formatters)
            try
            {
                date = formatter.parse(value);
                break;
            }
            catch (Exception e)
            {
                continue;
            }
        
        return date;
    }
    
    @Override
    public String write(Date value) throws Exception
    {
        if (value == null)
            return null;
        // Gives a form like "yyyy-MM-dd HH:mm:ss" on a 24-hour clock, without milliseconds or a
        // zone.
        return formatters.get(0).format(value);
    }
    
    /**
     * Only ParseException moves on to the next pattern. Any other exception thrown while parsing
     * propagates to Gson.
     */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        Date date = null;
        
        if (json == null)
            return date;
        
        for (SimpleDateFormat formatter : formatters)
            try
            {
                date = formatter.parse(json.getAsString());
                break;
            }
            catch (ParseException e)
            {
                continue;
            }
        
        return date;
    }
    
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
    {
        return src == null ? null : new JsonPrimitive(formatters.get(0).format(src));
    }
}
