/*
 * Four top-level menu entries, named after the four module configs.
 */
package ch.nth.mediasegment.navigation;

public enum MenuItems {
    NEWS, REPORTER, WEATHER, IMPRESSUM
}
