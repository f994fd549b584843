/*
 * Stand-in for the template library's exception: a merge that fails.
 */
package com.g1.cdq.util.velocity;

public class TemplateException extends Exception
{
    public TemplateException(Throwable cause)
    {
        super(cause);
    }
}
