/*
 * Root of the city list XML, where each item element becomes a City. getCityById searches the list
 * linearly and returns the first City with that id. It returns null when the list is absent or
 * when no city has that id.
 */
package ch.nth.weather.lib.data.weather;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "items", strict = false)
public class Cities {

    @ElementList(entry = "item", inline = true, empty = true, required = false)
    private List<City> citiesList;

    public List<City> getCitiesList() {
        return citiesList;
    }

    public City getCityById(long id) {
        City result = null;
        if (citiesList == null) {
            return null;
        }
        for (City city : citiesList) {
            if (city.getId() == id) {
                result = city;
                break;
            }
        }
        return result;
    }
}
