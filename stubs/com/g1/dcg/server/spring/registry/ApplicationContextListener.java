/*
 * Stand-in for the host's registry listener: told of each context added to or removed from the
 * registry.
 */
package com.g1.dcg.server.spring.registry;

import org.springframework.context.ApplicationContext;

public interface ApplicationContextListener
{
    void register(ApplicationContext applicationContext) throws ApplicationContextRegistryException;

    void unregister(ApplicationContext applicationContext) throws ApplicationContextRegistryException;
}
