/*
 * At the end of marshalling, and when a fault unwinds the chain, resets the thread's context class
 * loader to the loader of this class, undoing the pre-invoke switch.
 */
package com.pb.spectrum.platform.server.common.service;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Interceptor to reset the Thread Context Classloader to the class loader
 * of this interceptor.
 */
public class ClassLoaderOutInterceptor extends AbstractPhaseInterceptor<Message> {
    public ClassLoaderOutInterceptor() {
        super(Phase.MARSHAL_ENDING);
    }

    @Override
    public void handleMessage(Message message) throws Fault {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    }

    @Override
    public void handleFault(Message message) {
        // The fault path needs the reset too, because normal marshalling may not complete there.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    }
}
