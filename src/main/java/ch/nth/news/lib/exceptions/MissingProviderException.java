/*
 * An IllegalStateException whose fixed message says how to register a news provider.
 */
package ch.nth.news.lib.exceptions;

public class MissingProviderException extends IllegalStateException
{
    @Override
    public String getMessage()
    {
        return "Provider is null! Extend Application class, implement NewsApp interface and set Application in manifest!";
    }
}
