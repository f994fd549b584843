/*
 * Produces the text of a Spring XML bean file in two template passes. The first pass merges the
 * caller's endpoint template with the name, the bean entries built by the subclass, and the
 * optional published endpoint URL. The second pass places that result inside a fixed beans wrapper
 * that declares the Spring beans and util namespaces and the CXF jaxws and jaxrs namespaces.
 * Subclasses decide how the filtered beans become entries. The engine and the published URL are
 * fixed at construction, so each config produced by one instance uses the same URL.
 */
package com.pb.spectrum.platform.server.common.service.manage;

import com.g1.cdq.util.velocity.TemplateEngine;
import com.g1.cdq.util.velocity.TemplateException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AppContextConfigGenerator {
    private final static Logger logger = LoggerFactory.getLogger(AppContextConfigGenerator.class);
    private static final String ENDPOINT_TEMPLATE = "<beans xmlns=\"http://www.springframework.org/schema/beans\" \r\n"
            + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \r\n"
            + "  xmlns:util=\"http://www.springframework.org/schema/util\" \r\n"
            + "  xmlns:jaxws=\"http://cxf.apache.org/jaxws\" \r\n"
            + "  xmlns:jaxrs=\"http://cxf.apache.org/jaxrs\"\r\n"
            + "  xsi:schemaLocation=\"\r\n"
            + "http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd\r\n"
            + "http://www.springframework.org/schema/util http://www.springframework.org/schema/util/spring-util.xsd\r\n"
            + "http://cxf.apache.org/jaxws http://cxf.apache.org/schemas/jaxws.xsd\r\n"
            + "http://cxf.apache.org/jaxrs http://cxf.apache.org/schemas/jaxrs.xsd\">\r\n"
            + "  \r\n"
            + "$endpointConfig\r\n"
            + "\r\n" + "</beans>\r\n";

    private TemplateEngine velocity;
    /**
     * Stays null unless the override system property parses as true, which Boolean.valueOf does
     * case-insensitively. In that case it takes the URL property, which may itself be absent and
     * so null. The value is handed to the endpoint template as publishedEndpointUrl either way.
     */
    private String publishedEndpoint = null;

    public AppContextConfigGenerator() {
        final boolean overrideEndpoint = Boolean.valueOf(System.getProperty(
                "spectrum.runtime.webservice.endpoint.override", "false"));

        // If this is true, publish the configured endpoint URL.
        if (overrideEndpoint) {
            publishedEndpoint = System.getProperty("spectrum.runtime.webservice.endpoint.url");
        }
        
        try {
            velocity = new TemplateEngine();
        } catch (TemplateException e) {
            // If the template engine cannot be built, construction fails with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public String generateConfiguration(String name, Map<String, Object> beans, String endpointTemplate)
            throws TemplateException {

        String endpointConfig = getEndpointConfiguration(name, endpointTemplate, beans);
        Map<String, Object> templateParams = new HashMap<String, Object>();
        templateParams.put("endpointConfig", endpointConfig);

        // Second pass: the merged endpoint text fills the wrapper's $endpointConfig slot, and the
        // full document is logged at debug level.
        String config = velocity.mergeTemplate(ENDPOINT_TEMPLATE, templateParams);
        logger.debug("\n{}", config);
        return config;
    }

    private String getEndpointConfiguration(String name, String endpointTemplate, Map<String, Object> beans)
            throws TemplateException {
        Collection<WebServiceBeanEntry> wsBeans = createBeanEntries(beans);

        Map<String, Object> templateParams = new HashMap<String, Object>();
        templateParams.put("name", name);
        templateParams.put("wsBeans", wsBeans);
        templateParams.put("publishedEndpointUrl", publishedEndpoint);

        return velocity.mergeTemplate(endpointTemplate, templateParams);
    }

    /**
     * Turns the filtered beans into the entries the endpoint template receives as wsBeans.
     */
    protected abstract Collection<WebServiceBeanEntry> createBeanEntries(Map<String, Object> beans);
}
