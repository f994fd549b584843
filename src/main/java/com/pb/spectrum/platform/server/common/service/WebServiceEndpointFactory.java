/*
 * Builds one web service endpoint from a Spring application context.
 */
package com.pb.spectrum.platform.server.common.service;

import org.springframework.context.ApplicationContext;

public interface WebServiceEndpointFactory
{
    WebServiceEndpoint create(ApplicationContext applicationContext) throws WebServiceException;
}
