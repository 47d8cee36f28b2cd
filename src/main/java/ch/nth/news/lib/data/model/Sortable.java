package ch.nth.news.lib.data.model;

/**
 * An item the user can reorder. The order value is its position in the list.
 */
public interface Sortable {

    void setOrder(int position);

    int getOrder();

    /**
     * If false user should not be able change order of this item
     */
    boolean isReorderingAllowed();
}
