package com.pb.spectrum.platform.server.common.service.rest;

import com.pb.spectrum.platform.server.common.service.EndpointFilter;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.springframework.context.ApplicationContext;

/**
 * Selects the context's own beans annotated with @Path, and its @Provider beans when there is at
 * least one @Path bean. A context with no @Path bean gives an empty map.
 */
public class RESTEndpointFilter implements EndpointFilter {

	@Override
	public Map<String, Object> filter(ApplicationContext applicationContext) {
		Map<String, Object> beans = new LinkedHashMap<String, Object>(applicationContext.getBeansWithAnnotation(Path.class));
		if (!beans.isEmpty()) {
			beans.putAll(applicationContext.getBeansWithAnnotation(Provider.class));
		}
		return beans;
	}
}
