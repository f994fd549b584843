/*
 * Stand-in for the runtime's service manager: keeps the service listeners and, when the host
 * announces or withdraws a service stage, tells each of them.
 */
package com.pb.spectrum.platform.server.runtime.core.service;

import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceValidationResults;

import java.util.ArrayList;
import java.util.List;

public class ServiceRuntimeManager
{
    private final List<ServiceListener> listeners = new ArrayList<ServiceListener>();

    public void registerServiceListener(ServiceListener listener)
    {
        listeners.add(listener);
    }

    public void unregisterServiceListener(ServiceListener listener)
    {
        listeners.remove(listener);
    }

    public void announceService(StageRegistration stageRegistration) throws ServiceExposureException
    {
        for (ServiceListener listener : listeners)
        {
            listener.register(stageRegistration);
        }
    }

    public void withdrawService(String name) throws ServiceExposureException
    {
        for (ServiceListener listener : listeners)
        {
            listener.unregister(name);
        }
    }

    public List<ServiceValidationResults> validateService(StageRegistration stageRegistration) throws ServiceExposureException
    {
        List<ServiceValidationResults> results = new ArrayList<ServiceValidationResults>();
        for (ServiceListener listener : listeners)
        {
            results.addAll(listener.validate(stageRegistration));
        }
        return results;
    }
}
