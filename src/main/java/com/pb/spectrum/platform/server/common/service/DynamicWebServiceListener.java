/*
 * Keeps one running web service endpoint per service stage, with each endpoint built by a
 * pluggable factory. start registers this listener with the service runtime manager, then deploys
 * each registered stage whose metadata marks it as a service. Later register and unregister calls
 * add, replace or remove endpoints in a synchronized map keyed by stage name. stop tears down
 * every recorded endpoint and then removes the listener. The setters must run before start, and
 * register and unregister do nothing until start has set the initialized flag.
 */
package com.pb.spectrum.platform.server.common.service;

import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceValidationResults;
import com.pb.spectrum.platform.server.runtime.core.service.ServiceExposureException;
import com.pb.spectrum.platform.server.runtime.core.service.ServiceListener;
import com.pb.spectrum.platform.server.runtime.core.service.ServiceRuntimeManager;
import com.pb.spectrum.platform.server.runtime.core.stage.StageRuntimeManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DynamicWebServiceListener implements ServiceListener
{
    private static final Log log = LogFactory.getLog(DynamicWebServiceListener.class);

    private String name;

    private ServiceRuntimeManager serviceRuntimeManager;

    private StageRuntimeManager stageRuntimeManager;

    private DynamicWebServiceEndpointFactory serviceEndpointFactory;

    /**
     * Keyed by the stage's metadata name. A put replaces whatever endpoint is already stored under
     * that name, and register stops the one replaced.
     */
    private Map<String, WebServiceEndpoint> dynamicServices = Collections.synchronizedMap(new HashMap<String, WebServiceEndpoint>());

    /**
     * Until start sets this, register and unregister return at once. Calls that arrive between
     * registerServiceListener and the assignment below are therefore ignored.
     */
    private boolean initialized = false;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setServiceRuntimeManager(ServiceRuntimeManager serviceRuntimeManager)
    {
        this.serviceRuntimeManager = serviceRuntimeManager;
    }

    public void setStageRuntimeManager(StageRuntimeManager stageRuntimeManager)
    {
        this.stageRuntimeManager = stageRuntimeManager;
    }

    public void setServiceFactory(DynamicWebServiceEndpointFactory serviceEndpointFactory)
    {
        this.serviceEndpointFactory = serviceEndpointFactory;
    }

    /**
     * Starts the registration services
     */
    public void start()
    {
        serviceRuntimeManager.registerServiceListener(this);

        // Get registered stages from core service and redeploy them.
        Collection<StageRegistration> stageRegistrations = stageRuntimeManager.getRegisteredStages();

        // The flag is set before the loop because register returns immediately while it is false.
        initialized = true;
        for (StageRegistration stageRegistration : stageRegistrations)
        {
            // Stages that are not services are skipped. A stage that fails to deploy is logged,
            // and the loop goes on with the remaining stages.
            if (stageRegistration.getMetadata().isService())
            {
                try
                {
                    register(stageRegistration);
                } catch (ServiceExposureException e)
                {
                    log.error("Exception while deploying web service for [" + stageRegistration.getMetadata().getName() + ": " + e.getMessage());

                }
            }
        }

        log.info("Started");
    }

    public void stop()
    {
        // The keys are copied first because unregister removes entries while the loop runs.
        // Iterating the live key set of the HashMap would throw ConcurrentModificationException.
        Set<String> keys = new HashSet<String>(dynamicServices.keySet());
        for (String key : keys)
        {
            try
            {
                // A failure on one key is logged, and the remaining endpoints are still stopped.
                unregister(key);
            } catch (ServiceExposureException e)
            {
                log.error("Exception while deploying web service for [" + key + ": " + e.getMessage());

            }
        }

        serviceRuntimeManager.unregisterServiceListener(this);
    }

    public String getName()
    {
        return name;
    }

    /**
     * Delegates to the factory and rewraps its WebServiceException as ServiceExposureException.
     * isEnabled below does the same.
     */
    public List<ServiceValidationResults> validate(StageRegistration stageRegistration) throws ServiceExposureException
    {
        try
        {
            return serviceEndpointFactory.validate(stageRegistration);
        } catch (WebServiceException e)
        {
            throw new ServiceExposureException(e);
        }
    }

    public boolean isEnabled(StageRegistration stageRegistration) throws ServiceExposureException
    {
        try
        {
            return serviceEndpointFactory.isEnabled(stageRegistration);
        } catch (WebServiceException e)
        {
            throw new ServiceExposureException(e);
        }
    }

    /**
     * The endpoint is created, then started, then recorded, and an endpoint it replaces is stopped.
     * An endpoint whose start throws is never added to the map.
     */
    public void register(StageRegistration stageRegistration) throws ServiceExposureException
    {
        // The flag is checked before the null check, so before start even a null registration is a
        // silent no-op.
        if (!initialized)
        {
            return;
        }

        if (stageRegistration == null)
        {
            throw new IllegalArgumentException("stageRegistration cannot be null");
        }
        
        try
        {
            // A disabled stage only gets a debug message. An endpoint already deployed under that
            // stage name stays in the map and keeps running.
            if (serviceEndpointFactory.isEnabled(stageRegistration))
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Service exposure for [" + name + "] is enabled for stage: "+stageRegistration.getMetadata().getName());
                }
                
                WebServiceEndpoint service = serviceEndpointFactory.create(stageRegistration);
                // If start throws, the put is skipped, and any previous endpoint for this name
                // stays recorded and running.
                service.start();
                WebServiceEndpoint previous = dynamicServices.put(stageRegistration.getMetadata().getName(), service);
                if (previous != null)
                {
                    // The replaced endpoint is stopped only after the new one is started and
                    // stored, so both run briefly together. If this stop throws, the new endpoint
                    // is already recorded.
                    previous.stop();
                }
            } else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Service exposure for [" + name + "] is disabled for stage: "+stageRegistration.getMetadata().getName());
                }
            }            
            
        } catch (Exception e)
        {
            // Any exception is wrapped, including runtime exceptions from the factory or the
            // metadata.
            throw new ServiceExposureException(e);
        }
    }

    /**
     * Here name is the stage-name map key, not the listener's own name field. A name that is not
     * in the map does nothing.
     */
    public void unregister(String name) throws ServiceExposureException
    {
        if (!initialized)
        {
            return;
        }

        try
        {
            WebServiceEndpoint service = dynamicServices.remove(name);
            if (service != null)
            {
                service.stop();
            }
        } catch (WebServiceException e)
        {
            throw new ServiceExposureException(e);
        }
    }

  }
