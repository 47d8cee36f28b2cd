package ch.nth.weather.lib.data.weather;

import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One item of the cities list. strict = false lets the parser skip children that have no field
 * here.
 */
@Root(name = "item", strict = false)
public class City implements WeatherCategory, Sortable {

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "url", required = false)
    private String url;

    @Element(name = "allow_reordering", required = false)
    private boolean reorderingAllowed = true;

    /**
     * Not mapped to XML; changes only through setOrder.
     */
    private int mOrder;

    @Override
    public String toString() {
        return title;
    }

    /**
     * The hash of the id text: the same city keeps the same id across loads.
     */
    @Override
    public long getId() {
        return id.hashCode();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }
}
