package com.pb.spectrum.platform.server.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the names of services and other platform objects.
 */
public class NameUtil
{
    /**
     * Returns one message for each rule the name breaks; the list is empty for a good name. A
     * name must not be blank and may hold only letters, digits and underscores.
     */
    public static List<String> validateName(String name, String description)
    {
        List<String> errors = new ArrayList<String>();
        if (name == null || name.trim().isEmpty())
        {
            errors.add(description + " cannot be empty");
        } else if (!name.matches("\\w+"))
        {
            errors.add(description + " '" + name + "' can contain only letters, digits and underscores");
        }
        return errors;
    }
}
