/*
 * An endpoint backed by a Spring context that already holds its bean definitions. start refreshes
 * the context, which creates the beans, and stop closes it.
 */
package com.pb.spectrum.platform.server.common.service.manage;

import com.pb.spectrum.platform.server.common.service.WebServiceEndpoint;

import org.springframework.context.ConfigurableApplicationContext;

public class AppContextWebServiceEndpoint implements WebServiceEndpoint {
    private ConfigurableApplicationContext appContext;

    AppContextWebServiceEndpoint(ConfigurableApplicationContext ctx) {
        appContext = ctx;
    }

    @Override
    public void start() {
        appContext.refresh();
    }

    @Override
    public void stop() {
        appContext.close();
    }
}
