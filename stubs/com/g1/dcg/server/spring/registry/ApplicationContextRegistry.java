/*
 * Stand-in for the host's application context registry: holds the contexts the host has added and
 * tells each listener when one is added or removed.
 */
package com.g1.dcg.server.spring.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.context.ApplicationContext;

public class ApplicationContextRegistry
{
    private final Set<ApplicationContext> contexts = new LinkedHashSet<ApplicationContext>();
    private final List<ApplicationContextListener> listeners = new ArrayList<ApplicationContextListener>();

    public Collection<ApplicationContext> getApplicationContexts()
    {
        return contexts;
    }

    public void register(ApplicationContextListener listener)
    {
        listeners.add(listener);
    }

    public void unregister(ApplicationContextListener listener)
    {
        listeners.remove(listener);
    }

    public void addApplicationContext(ApplicationContext context) throws ApplicationContextRegistryException
    {
        contexts.add(context);
        for (ApplicationContextListener listener : listeners)
        {
            listener.register(context);
        }
    }

    public void removeApplicationContext(ApplicationContext context) throws ApplicationContextRegistryException
    {
        contexts.remove(context);
        for (ApplicationContextListener listener : listeners)
        {
            listener.unregister(context);
        }
    }
}
