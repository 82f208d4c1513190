/*
 * Collects the symbol reported by a language check; the check counts as valid while no symbol has
 * been reported.
 */
package com.thoughtworks.twist.core.execution;

public class DefaultValidationCallback
    implements LanguageValidationCallback
{

    private String error = "";

    public void invalidIdentifier(String say, String symbol)
    {
        // Only the latest report is kept, and a null symbol counts as no error, so isValid stays
        // true.
        error = (symbol == null ? "" : symbol);
    }

    public boolean isValid()
    {
        if (error.length() == 0)
        {
            return true;
        }
        return false;
    }

    public String getError()
    {
        return error;
    }
}
