/*
 * Callback that receives either a loaded result or an error object.
 */
package ch.nth.news.lib.data;

public interface Response<T> {

    void onSuccess(T data);

    void onError(Object error);

}
