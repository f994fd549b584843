/*
 * Lifecycle of one published endpoint: start exposes it and stop withdraws it.
 */
package com.pb.spectrum.platform.server.common.service;

public interface WebServiceEndpoint
{
    void start() throws WebServiceException;
    
    void stop() throws WebServiceException;    
}
