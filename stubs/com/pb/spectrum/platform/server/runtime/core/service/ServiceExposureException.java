/*
 * Stand-in for the runtime's exception: a service could not be exposed or withdrawn.
 */
package com.pb.spectrum.platform.server.runtime.core.service;

public class ServiceExposureException extends Exception
{
    public ServiceExposureException(Throwable cause)
    {
        super(cause);
    }
}
