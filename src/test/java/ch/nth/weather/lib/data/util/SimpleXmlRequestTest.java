/*
 * Reads weather XML through SimpleXmlRequest.parseNetworkResponse on a NetworkResponse built from
 * encoded bytes, with no request sent. The tests check the cities list (ids, reordering flag,
 * lookup by id) and the weather document (declared encoding, unknown elements, malformed input).
 */
package ch.nth.weather.lib.data.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.List;

import ch.nth.weather.lib.data.weather.Cities;
import ch.nth.weather.lib.data.weather.City;
import ch.nth.weather.lib.data.weather.Weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How the weather documents are read: the city list's items and the per-city weather. */
@RunWith(RobolectricTestRunner.class)
public class SimpleXmlRequestTest {

    private static <T> Response<T> read(Class<T> clazz, String xml, String charset) {
        // The request is only built to parse. It is never queued, so the URL and the three null
        // arguments are not used for a request here.
        return new SimpleXmlRequest<T>("http://h/", clazz, null, null, null)
                .parseNetworkResponse(new NetworkResponse(xml.getBytes(Charset.forName(charset))));
    }

    @Test
    public void citiesKeepTheirIdsAcrossLoadsAndAreReorderableUnlessTheyForbidIt() {
        String xml = "<items><item><id>7</id><title>Pula</title><lat>44</lat></item>"
                + "<item><id>8</id><allow_reordering>false</allow_reordering></item></items>";
        List<City> cities = read(Cities.class, xml, "UTF-8").result.getCitiesList();
        // Two separate parses of the same XML must give the first city the same id, so the id does
        // not change with each load.
        assertEquals(cities.get(0).getId(), read(Cities.class, xml, "UTF-8").result.getCitiesList().get(0).getId());
        assertNotEquals(cities.get(0).getId(), cities.get(1).getId());
        // A city with no allow_reordering element can be reordered, and only an explicit false
        // forbids it.
        assertTrue(cities.get(0).isReorderingAllowed());
        assertFalse(cities.get(1).isReorderingAllowed());
    }

    @Test
    public void aCityListWithoutItemsHasNoCityOfAnId() {
        // An empty <items/> list gives null for any id rather than throwing.
        assertNull(read(Cities.class, "<items/>", "UTF-8").result.getCityById(7));
    }

    @Test
    public void weatherIsReadInTheDeclaredEncodingSkippingUnknownElements() {
        Weather weather = read(Weather.class, "<?xml version=\"1.0\" encoding=\"windows-1250\"?><weather>"
                + "<current_conditions><condition data=\"Sunčano\"/><dewpoint data=\"9\"/></current_conditions>"
                + "<forecast_conditions><low data=\"5\"/><high data=\"12\"/><uv data=\"3\"/></forecast_conditions></weather>",
                "windows-1250").result;
        // "č" only survives if the windows-1250 bytes are decoded as windows-1250. dewpoint and uv
        // are unknown elements and must not make the parse fail.
        assertEquals("Sunčano", weather.getCurrentCondition().getCondition().getData());
        // The forecast's temperature text joins low and high with four spaces: low 5 and high 12
        // give "5°    12°".
        assertEquals("5°    12°", weather.getForecastConditions().get(0).getTempData().getData());
        // A truncated document is reported as a ParseError in the response's error rather than
        // thrown.
        assertTrue(read(Weather.class, "<weather><current_conditions>", "UTF-8").error instanceof ParseError);
    }
}
