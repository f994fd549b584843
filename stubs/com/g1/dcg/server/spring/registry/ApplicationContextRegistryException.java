/*
 * Stand-in for the host's registry exception: a listener failed to take or drop a context.
 */
package com.g1.dcg.server.spring.registry;

public class ApplicationContextRegistryException extends Exception
{
    public ApplicationContextRegistryException(Throwable cause)
    {
        super(cause);
    }

    public ApplicationContextRegistryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
