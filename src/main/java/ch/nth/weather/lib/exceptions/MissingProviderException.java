/*
 * Exception reporting that no weather provider is available, with a setup hint as its message.
 */
package ch.nth.weather.lib.exceptions;

public class MissingProviderException extends IllegalStateException {
    @Override
    public String getMessage() {
        return "Provider is null! Extend Application class, implement WeatherApp interface and set Application in manifest!";
    }
}
