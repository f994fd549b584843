/*
 * Listens to an application context registry. For each context whose filtered beans are not empty,
 * it builds and starts a child Spring context whose bean definitions come from generated XML. Each
 * child has the source context as its parent and gets the CXF bus from this manager's own context
 * under the name cxf. Its classes load through a composite loader built from the source context's
 * loader and this class's loader. Started endpoints are kept per source context so that unregister
 * can stop them. start first deploys the contexts the registry already knows about, and only then
 * subscribes for later ones.
 */
package com.pb.spectrum.platform.server.common.service.manage;

import com.g1.cdq.util.velocity.TemplateException;
import com.g1.dcg.server.spring.registry.ApplicationContextListener;
import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;
import com.g1.dcg.server.spring.registry.ApplicationContextRegistryException;
import com.pb.spectrum.platform.server.common.CompositeClassLoader;
import com.pb.spectrum.platform.server.common.service.EndpointFilter;
import com.pb.spectrum.platform.server.common.service.WebServiceEndpoint;
import com.pb.spectrum.platform.server.common.service.WebServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.Bus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Exposes web service endpoints for the application contexts registered with
 * the application context registry.
 */
@ManagedResource
public class WebServiceManager implements ApplicationContextListener, ApplicationContextAware {
    private final static Logger logger = LoggerFactory.getLogger(WebServiceManager.class);
    private static final String CONFIGURATION_SUFFIX = "Configuration";
    private static final String RUNTIME_SUFFIX = "Runtime";
    private static final String CXF = "cxf";
    private String securityType = "BASIC";

    private ApplicationContextRegistry appContextRegistry;
    /**
     * One started endpoint per source context. unregister removes the entry and stops its
     * endpoint.
     */
    private Map<ApplicationContext, WebServiceEndpoint> endpoints = new HashMap<ApplicationContext, WebServiceEndpoint>();
    private AppContextConfigGenerator appContextConfigGenerator;
    private EndpointFilter endpointFilter;
    private String templateName;
    private String stripSuffix;
    /**
     * This manager's own context, set by Spring. The CXF bus is looked up from it each time an
     * endpoint is created.
     */
    private ApplicationContext appContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.appContext = applicationContext;
    }

    /**
     * @return the securityType
     */
    @ManagedAttribute(description = "Security Type (BASIC or SAML)")
    public String getSecurityType() {
        return securityType;
    }

    /**
     * @param securityType the securityType to set
     */
    @ManagedAttribute(description = "Security Type (BASIC or SAML)")
    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public void setApplicationContextRegistry(ApplicationContextRegistry reg) {
        this.appContextRegistry = reg;
    }

    public void setAppContextConfigGenerator(AppContextConfigGenerator appContextConfigGenerator) {
        this.appContextConfigGenerator = appContextConfigGenerator;
    }

    public void setEndpointFilter(EndpointFilter endpointFilter) {
        this.endpointFilter = endpointFilter;
    }

    public void setTemplateName(String value) {
        this.templateName = value;
    }

    public void setStripSuffix(String stripSuffix) {
        this.stripSuffix = stripSuffix;
    }

    public synchronized void start() throws ApplicationContextRegistryException {
        if (appContextRegistry == null) {
            throw new IllegalStateException("ApplicationContextRegistry cannot be null");
        }

        // Register the application contexts already known to the registry
        Set<ApplicationContext> applicationContexts = new HashSet<ApplicationContext>(
                appContextRegistry.getApplicationContexts());
        for (ApplicationContext applicationContext : applicationContexts) {
            // An exception here propagates out of start, leaving the remaining contexts undeployed
            // and this listener unsubscribed.
            register(applicationContext);
        }
        appContextRegistry.register(this);
    }

    public synchronized void stop() {
        // Only unsubscribes. Endpoints already started remain in the map and keep running.
        appContextRegistry.unregister(this);
    }

    @Override
    public void register(ApplicationContext applicationContext) throws ApplicationContextRegistryException {
        logger.debug("Registering app context as webservice");
        try {
            WebServiceEndpoint endpoint = createEndpoint(applicationContext);
            if (endpoint != null) {
                // The endpoint is started before it is recorded, so one whose start throws is not
                // kept and unregister will not find it.
                endpoint.start();
                endpoints.put(applicationContext, endpoint);
            } else {
                logger.debug("No beans to register from app context");
            }
        } catch (WebServiceException | TemplateException | IOException e) {
            // Template, endpoint and I/O failures all surface as a registry exception.
            throw new ApplicationContextRegistryException(e);
        }
    }

    @Override
    public void unregister(ApplicationContext applicationContext) throws ApplicationContextRegistryException {
        try {
            // A context that never got an endpoint is simply ignored.
            WebServiceEndpoint endpoint = endpoints.remove(applicationContext);
            if (endpoint != null) {
                endpoint.stop();
            }
        } catch (WebServiceException e) {
            throw new ApplicationContextRegistryException("Exception while unregistering application context", e);
        }
    }

    private WebServiceEndpoint createEndpoint(ApplicationContext applicationContext) throws TemplateException,
            WebServiceException, IOException {
        WebServiceEndpoint endpoint = null;
        // A null or empty filter result makes this method return null, which register treats as
        // nothing to expose.
        Map<String, Object> beans = endpointFilter.filter(applicationContext);
        if (beans != null && beans.size() > 0) {
            final String name = processName(applicationContext.getDisplayName());
            final String appContextConfig = appContextConfigGenerator.generateConfiguration(name, beans,
                    getEndpointTemplate());
            List<ClassLoader> classLoaders = new ArrayList<ClassLoader>();
            classLoaders.add(getClass().getClassLoader());
            CompositeClassLoader compCl = new CompositeClassLoader(applicationContext.getClassLoader(), classLoaders);
            ClassLoader currentContextClassLoader = Thread.currentThread().getContextClassLoader();
            // While the definitions are read, the thread uses the composite loader. The finally
            // block restores the caller's loader even if reading throws.
            try {
                // Set the TCCL
                Thread.currentThread().setContextClassLoader(compCl);

                // Making the source context the parent lets the generated definitions refer to its
                // beans.
                GenericApplicationContext ctx = new GenericApplicationContext(applicationContext);
                ctx.setClassLoader(compCl);

                // Registers this manager's bus as a ready-made singleton named cxf in the child,
                // so references to cxf there resolve to that shared bus.
                ctx.getBeanFactory().registerSingleton(CXF, getBus());
                
                XmlBeanDefinitionReader beanReader = new XmlBeanDefinitionReader(ctx);
                // Both getBytes here and new String in getEndpointTemplate use the platform
                // default charset.
                beanReader.loadBeanDefinitions(new ByteArrayResource(appContextConfig.getBytes()));
                // The child context is only loaded here, not refreshed. Its beans are created when
                // the endpoint is started.
                endpoint = new AppContextWebServiceEndpoint(ctx);
            } finally {
                // Set the TCCL back to what it was before
                Thread.currentThread().setContextClassLoader(currentContextClassLoader);
            }
        }

        return endpoint;
    }

    private Bus getBus() {
        // Throws if Spring never set this manager's context, or if that context has no bean named
        // cxf.
        return (Bus) appContext.getBean(CXF);
    }

    private String getEndpointTemplate() throws IOException {
        // Class.getResourceAsStream resolves templateName relative to this class's package unless
        // it starts with a slash. A missing resource raises IllegalArgumentException, which is
        // unchecked and so is not wrapped by register.
        final InputStream is = this.getClass().getResourceAsStream(templateName);
        if (is == null) {
            throw new IllegalArgumentException("Unable to find template resource: " + templateName);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            IOUtils.copy(is, baos);
        } finally {
            is.close();
        }
        return new String(baos.toByteArray());
    }

    private String processName(String contextName) {
        // Strip the configured suffix from the context name, if present
        if (stripSuffix != null && !stripSuffix.isEmpty() && contextName.endsWith(stripSuffix)) {
            // For example, suffix "Context" and name "SearchContext" give "Search". A null or
            // empty suffix, or a name without the suffix, is returned as is. A null contextName
            // throws only when a non-empty suffix is set.
            contextName = contextName.substring(0, contextName.length() - stripSuffix.length());
        }

        return contextName;
    }
}
