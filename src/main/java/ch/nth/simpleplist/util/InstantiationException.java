/*
 * Checked exception type, declared with one string constructor and a serial version id.
 */
package ch.nth.simpleplist.util;

public class InstantiationException extends Exception {
    public InstantiationException(String format) {
    }

    private static final long serialVersionUID = 4299644255494729867L;

}
