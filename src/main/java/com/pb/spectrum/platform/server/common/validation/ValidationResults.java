/*
 * Keeps every added error, including duplicates, in insertion order.
 */
package com.pb.spectrum.platform.server.common.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects validation errors in the order they are added.
 */
public class ValidationResults
{
    private final List<ValidationError> errors = new ArrayList<ValidationError>();

    public void addError(ValidationErrorType type, String source, String message)
    {
        errors.add(new ValidationError(type, source, message));
    }

    public List<ValidationError> getErrors()
    {
        // Callers get the field itself, so errors added later also show up in a list fetched
        // earlier.
        return errors;
    }
}
