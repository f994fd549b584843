/*
 * Applies NameUtil's rules to a name and adds each returned message to the given results as a
 * Dataflow validation error. When the rules return no messages, the results are left untouched.
 */
package com.pb.spectrum.platform.server.common.service;

import com.pb.spectrum.platform.server.common.NameUtil;
import com.pb.spectrum.platform.server.common.validation.ValidationErrorType;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;

import java.util.List;

public class NameValidator
{    
    public static void validateName(String name, String description, ValidationResults results)
    {               
        List<String> errors = NameUtil.validateName(name, description);
        for (String error : errors)
        {
            results.addError(ValidationErrorType.Dataflow, "", error);
        }
    }
}
