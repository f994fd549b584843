/*
 * Contract for deciding whether a stage gets a web service, validating it, and building its
 * endpoint. DynamicWebServiceListener asks isEnabled before create and wraps this exception type.
 */
package com.pb.spectrum.platform.server.common.service;

import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceValidationResults;

import java.util.List;

public interface DynamicWebServiceEndpointFactory
{
    WebServiceEndpoint create(StageRegistration stageRegistration) throws WebServiceException;
    
    List<ServiceValidationResults> validate(StageRegistration stageRegistration) throws WebServiceException;
    
    boolean isEnabled(StageRegistration stageRegistration) throws WebServiceException;
}
