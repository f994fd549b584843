/*
 * Wraps each bean of the given map in an entry whose name is the map key and whose bean is the map
 * value, for the AppContextConfigGenerator base class to use.
 */
package com.pb.spectrum.platform.server.common.service.rest;

import com.pb.spectrum.platform.server.common.service.manage.AppContextConfigGenerator;
import com.pb.spectrum.platform.server.common.service.manage.WebServiceBeanEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Gives the REST endpoint template one entry for each filtered bean.
 */
public class RESTConfigGenerator extends AppContextConfigGenerator {

	@Override
	protected Collection<WebServiceBeanEntry> createBeanEntries(Map<String, Object> beans) {
		// The list follows the map's iteration order, and an empty map gives an empty list.
		List<WebServiceBeanEntry> entries = new ArrayList<WebServiceBeanEntry>();
		for (Map.Entry<String, Object> bean : beans.entrySet()) {
			entries.add(new RESTBeanEntry(bean.getKey(), bean.getValue()));
		}
		return entries;
	}

	private static class RESTBeanEntry extends WebServiceBeanEntry {
		RESTBeanEntry(String beanName, Object bean) {
			super(beanName, bean);
		}
	}
}
