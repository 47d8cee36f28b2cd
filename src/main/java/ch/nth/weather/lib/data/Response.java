/*
 * Callback pair for results: data on success, or any error object, which may be null.
 */
package ch.nth.weather.lib.data;

public interface Response<T> {
    void onSuccess(T data);

    void onError(Object error);
}
