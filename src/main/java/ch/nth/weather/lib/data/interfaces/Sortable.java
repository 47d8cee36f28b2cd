/*
 * Contract for items with an integer order that may forbid reordering.
 */
package ch.nth.weather.lib.data.interfaces;

public interface Sortable {
    int getOrder();
    void setOrder(int order);
    boolean isReorderingAllowed();
}
