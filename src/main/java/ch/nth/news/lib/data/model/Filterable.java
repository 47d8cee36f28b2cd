package ch.nth.news.lib.data.model;

/**
 * An item the user can select or deselect, for example in a filter list.
 */
public interface Filterable {

    /**
     * If false user should not be able to deselect this item
     */
    boolean isDeselectionAllowed();
}
