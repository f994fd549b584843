/*
 * Runs the interceptors on bare MessageImpl objects without a bus or server. The cache-input
 * interceptor must flag only the one listed operation and must accept a message without an
 * exchange. The class-loader pair must put the application context's loader on the thread and then
 * take it off again, both after a normal reply and after a fault. The thread's context loader is
 * saved at construction and restored after each test, so a changed loader cannot leak into later
 * tests on the same thread.
 */
package com.pb.spectrum.platform.server.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.ExchangeImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class InterceptorsTest
{
    private final ClassLoader saved = Thread.currentThread().getContextClassLoader();

    @After
    public void restoreLoader()
    {
        Thread.currentThread().setContextClassLoader(saved);
    }

    /**
     * Stores the operation name on a fresh exchange, which is where the cache-input test expects
     * the interceptor to find it.
     */
    private static Message messageFor(String operation)
    {
        Message message = new MessageImpl();
        Exchange exchange = new ExchangeImpl();
        exchange.put("org.apache.cxf.resource.operation.name", operation);
        message.setExchange(exchange);
        return message;
    }

    @Test
    public void cacheInputIsSetForListedOperationOnly()
    {
        CacheInputControlInInterceptor interceptor = new CacheInputControlInInterceptor();
        Message listed = messageFor("ESClientJAXRSService#setStream");
        interceptor.handleMessage(listed);
        // Only the listed operation sets cxf.io.cacheinput to TRUE; any other name leaves the key
        // absent.
        assertEquals(Boolean.TRUE, listed.getExchange().get("cxf.io.cacheinput"));

        Message other = messageFor("Other#get");
        interceptor.handleMessage(other);
        assertFalse(other.getExchange().containsKey("cxf.io.cacheinput"));

        // A message with no exchange must pass without an exception.
        interceptor.handleMessage(new MessageImpl());
    }

    @Test
    public void contextLoaderIsSwappedInAndSetBack()
    {
        ClassLoader contextLoader = new URLClassLoader(new URL[0]);
        GenericApplicationContext context = new GenericApplicationContext();
        context.setClassLoader(contextLoader);
        ClassLoaderInInterceptor in = new ClassLoaderInInterceptor();
        in.setApplicationContext(context);
        ClassLoaderOutInterceptor out = new ClassLoaderOutInterceptor();

        in.handleMessage(new MessageImpl());
        // in takes the loader of the context given through setApplicationContext.
        assertSame(contextLoader, Thread.currentThread().getContextClassLoader());
        out.handleMessage(new MessageImpl());
        // out sets the thread back to the loader of the interceptor classes.
        assertSame(ClassLoaderOutInterceptor.class.getClassLoader(), Thread.currentThread().getContextClassLoader());

        in.handleMessage(new MessageImpl());
        // handleFault restores the loader in the same way, so a failed call does not leave the
        // context's loader on the thread.
        out.handleFault(new MessageImpl());
        assertSame(ClassLoaderOutInterceptor.class.getClassLoader(), Thread.currentThread().getContextClassLoader());
    }
}
