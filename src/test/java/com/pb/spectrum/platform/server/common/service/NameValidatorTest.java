/*
 * Checks that NameValidator.validateName records nothing for a good name and exactly one Dataflow
 * error, beginning with the given description, for each bad name.
 */
package com.pb.spectrum.platform.server.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.platform.server.common.validation.ValidationResults;

import org.junit.Test;

public class NameValidatorTest
{
    private static ValidationResults validate(String name)
    {
        ValidationResults results = new ValidationResults();
        NameValidator.validateName(name, "Service name", results);
        return results;
    }

    @Test
    public void goodNameAddsNothing()
    {
        assertTrue(validate("Good_Name1").getErrors().isEmpty());
    }

    @Test
    public void blankOrBadCharacterAddsDataflowError()
    {
        // null and "  " fail the blank check and "bad.name" fails the character check; each case
        // must give one error.
        for (String name : new String[] {null, "  ", "bad.name"})
        {
            ValidationResults results = validate(name);
            assertEquals(name, 1, results.getErrors().size());
            String error = results.getErrors().get(0).toString();
            assertTrue(error, error.startsWith("Dataflow: Service name"));
        }
    }
}
