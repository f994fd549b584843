/*
 * Holds one immutable error and renders it as text; only this package can create one, through
 * ValidationResults.addError.
 */
package com.pb.spectrum.platform.server.common.validation;

/**
 * One error recorded in a ValidationResults.
 */
public class ValidationError
{
    private final ValidationErrorType type;
    private final String source;
    private final String message;

    ValidationError(ValidationErrorType type, String source, String message)
    {
        this.type = type;
        this.source = source;
        this.message = message;
    }

    @Override
    public String toString()
    {
        // A source "x" gives "Dataflow [x]: text" and an empty source gives "Dataflow: text";
        // source must not be null.
        return source.isEmpty() ? type + ": " + message : type + " [" + source + "]: " + message;
    }
}
