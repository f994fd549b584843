/*
 * Builds and publishes a CXF JAX-RS server from a configured collection of beans, and stops it on
 * request. Setters supply the name used as the address path, the beans, the interceptors, a
 * package name, a Jackson ObjectMapper and an optional public URL. start() sorts the beans into
 * resource and provider lists, adds Jackson JSON support, and creates the server while the
 * thread's context class loader is temporarily swapped. The created server is kept in a field so
 * that stop() can shut it down.
 */
package com.pb.spectrum.platform.server.common.service.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.base.JsonMappingExceptionMapper;
import com.fasterxml.jackson.jaxrs.base.JsonParseExceptionMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.pb.spectrum.platform.server.common.CompositeClassLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.message.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RESTServerBean {
    private static final Logger logger = LoggerFactory.getLogger( RESTServerBean.class );

	private String name;

	private Collection<Object> beans;
	
	private String packageName;

	private ObjectMapper objectMapper;

	/**
	 * Starts as an empty list so start() can iterate it when no setter is called; start() iterates
	 * whatever the setter supplies, so that list must be non-null.
	 */
	private List<Interceptor<? extends Message>> inInterceptors = new ArrayList<Interceptor<? extends Message>>();

	private List<Interceptor<? extends Message>> outInterceptors = new ArrayList<Interceptor<? extends Message>>();

	private Server server;
	
	private String publishedEndpointUrl;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setBeans( Collection<Object> beans ) {
		this.beans = beans;
	}
	
	public void setInInterceptors(List<Interceptor<? extends Message>> inIntercepters) {
		this.inInterceptors = inIntercepters;
	}
	
	public void setOutInterceptors(List<Interceptor<? extends Message>> outIntercepters) {
		this.outInterceptors = outIntercepters;
	}

	public void setPackageName(String value) {
		packageName = value;
	}
	
	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}
	
	public void setPublishedEndpointUrl(String endpointUrl) {
		this.publishedEndpointUrl = endpointUrl;
	}
	
	public void start() {
    	// Saved so the finally block can put it back once the server has been built.
    	ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
    	
    	// use a composite class loader combining the context class loader and this class's loader while the server is created
    	List<ClassLoader> classLoaders = new ArrayList<ClassLoader>();
    	classLoaders.add( getClass().getClassLoader() );
        ClassLoader classLoader = new CompositeClassLoader(
                currentClassLoader, packageName, classLoaders );
    	
    	Thread.currentThread().setContextClassLoader( classLoader );
		try {
			// With null or empty beans no server is created and the field stays null, which stop()
			// tolerates.
			if ((beans != null) && (beans.size() > 0)) {
				logger.debug("Found {} REST web services in application context: {}", beans.size(), name);

                JAXRSServerFactoryBean factoryBean = new JAXRSServerFactoryBean();
                // For example, a name of "orders" gives the address "/orders".
                String address = "/" + name;
                factoryBean.setAddress(address);
                
                for (Interceptor<? extends Message> interceptor : inInterceptors) {
                	factoryBean.getInInterceptors().add(interceptor);
                }
                for (Interceptor<? extends Message> interceptor : outInterceptors) {
                	factoryBean.getOutInterceptors().add(interceptor);
                }
                
                // Beans annotated with @Path become rest services, beans annotated with @Provider become providers.
                List<Object> restBeans = new ArrayList<Object>();
                List<Object> providerBeans = new ArrayList<Object>();
                for (Object bean : beans) {
                	// @Path is checked first, so a bean carrying both annotations becomes only a
                	// service bean; beans with neither annotation are ignored.
                	if (bean.getClass().isAnnotationPresent(Path.class)) {
                		restBeans.add(bean);
                	} else if (bean.getClass().isAnnotationPresent(Provider.class)) {
                		providerBeans.add(bean);
                	}
                }
                logger.debug("RestService beans are: {}", restBeans);
                logger.debug("Provider beans are : {}", providerBeans);
				factoryBean.setServiceBeans( restBeans );
				// Tells CXF not to register its default JSON provider, so the Jackson provider
				// added below is the one that handles JSON.
				factoryBean.getBus().setProperty("skip.default.json.provider.registration", true);
				// Add a Jackson provider using the configured object mapper.
				JacksonJaxbJsonProvider jsonProvider = new JacksonJaxbJsonProvider(objectMapper, JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS);
				// Appended after any provider beans, and built from the configured mapper, which
				// may be null if setObjectMapper was never called.
				providerBeans.add(jsonProvider);
				// Also register the Jackson parse and mapping exception mappers.
				providerBeans.add(new JsonParseExceptionMapper());
				providerBeans.add(new JsonMappingExceptionMapper());

				factoryBean.setProviders(providerBeans);
				
				logger.debug("Creating REST server for application context: {}", name);
				// Creates and publishes the endpoint; the result is kept so stop() can shut it
				// down.
				server = factoryBean.create();

				if (publishedEndpointUrl != null) {
					// For example, a base of "BASE" and a name of "orders" give "BASE/orders",
					// which the debug message below describes as the URL used for WADL.
					String publishedUrl = publishedEndpointUrl + "/" + name;
					logger.debug("Setting publishedEndpointUrl for WADL to {}", publishedUrl);
					
					Endpoint endpoint = server.getEndpoint();
					endpoint.getEndpointInfo().setProperty("publishedEndpointUrl", publishedUrl);
				}
			}
		} finally {
			// Runs even when create() throws, so the composite loader never stays attached to the
			// calling thread.
			Thread.currentThread().setContextClassLoader(currentClassLoader);
		}
	}
	
	public void stop() {
		// Null when start() was never called or found no beans, in which case there is nothing to
		// stop.
		if (server != null) {
			server.stop();
		}
	}

}
