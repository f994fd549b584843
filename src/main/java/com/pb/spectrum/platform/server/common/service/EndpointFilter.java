/*
 * Selects named beans from an application context. WebServiceManager builds no endpoint when the
 * result is null or empty.
 */
package com.pb.spectrum.platform.server.common.service;

import java.util.Map;

import org.springframework.context.ApplicationContext;

public interface EndpointFilter
{
    Map<String, Object> filter(ApplicationContext applicationContext) throws WebServiceException;
}
