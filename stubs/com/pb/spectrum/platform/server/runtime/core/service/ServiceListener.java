/*
 * Stand-in for the runtime's service listener: the calls the service runtime makes on each
 * listener as service stages come and go.
 */
package com.pb.spectrum.platform.server.runtime.core.service;

import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceValidationResults;

import java.util.List;

public interface ServiceListener
{
    String getName();

    void register(StageRegistration stageRegistration) throws ServiceExposureException;

    void unregister(String name) throws ServiceExposureException;

    List<ServiceValidationResults> validate(StageRegistration stageRegistration) throws ServiceExposureException;

    boolean isEnabled(StageRegistration stageRegistration) throws ServiceExposureException;
}
