/*
 * Before a service method runs, sets the calling thread's context class loader to the loader of
 * the Spring application context this bean was given. ClassLoaderOutInterceptor resets it once the
 * response has been marshalled.
 */
package com.pb.spectrum.platform.server.common.service;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Interceptor to replace the Thread Context Classloader with the class loader
 * of the application context.
 */
public class ClassLoaderInInterceptor extends AbstractPhaseInterceptor<Message> implements ApplicationContextAware {

   private ApplicationContext applicationContext;

   public ClassLoaderInInterceptor() {
      super(Phase.PRE_INVOKE);
   }

   @Override
   public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
      // Spring sets this when it creates the bean. handleMessage dereferences it, so a bean that
      // never received a context throws a NullPointerException on the first message.
      this.applicationContext = applicationContext;

   }

   @Override
   public void handleMessage(Message message) throws Fault {
      Thread.currentThread().setContextClassLoader(applicationContext.getClassLoader());
   }
}
