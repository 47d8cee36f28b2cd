/*
 * Converts between XML text and Date for the Simple XML framework by trying a fixed, ordered list
 * of patterns. Reading returns the first successful parse, and writing always formats with the
 * first pattern. The formatter list is static, so every instance shares the same SimpleDateFormat
 * objects.
 */
package ch.nth.weather.lib.data.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.transform.Transform;

public class DateTransformer implements Transform<Date> {

    private static final String TAG = "DateConverter";

    private static List<SimpleDateFormat> formatters = new ArrayList<SimpleDateFormat>();

    static {
        formatters.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        formatters.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        formatters.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss"));
        formatters.add(new SimpleDateFormat("dd.MM.yyyy HH:mm"));
        // This date-only pattern comes after the longer ones that start with yyyy-MM-dd because
        // parse accepts a matching prefix. Placed earlier, it would turn 2020-01-02 10:00:00 into
        // midnight and drop the time.
        formatters.add(new SimpleDateFormat("yyyy-MM-dd"));
        formatters.add(new SimpleDateFormat("yyyyMMddHHmmss"));
    }

    @Override
    public Date read(String value) throws Exception {
        // first format that parses wins
        for (SimpleDateFormat formatter : formatters) {
            try {
                return formatter.parse(value);
            } catch (Exception e) {
            }
        }

        // Reached when no pattern matches, such as for empty text, so the caller gets null rather
        // than an exception.
        return null;
    }

    @Override
    public String write(Date value) throws Exception {
        return value == null ? null : formatters.get(0).format(value);
    }
}
