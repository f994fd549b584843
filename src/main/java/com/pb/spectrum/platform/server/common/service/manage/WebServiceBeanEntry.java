/*
 * Holds a bean and the name it is registered under. AppContextConfigGenerator subclasses return
 * these as template entries.
 */
package com.pb.spectrum.platform.server.common.service.manage;

public abstract class WebServiceBeanEntry {
    protected String beanName;
    protected Object bean;

    public WebServiceBeanEntry(String beanName, Object bean) {
        this.bean = bean;
        this.beanName = beanName;
    }

    public String getBeanName() {
        return beanName;
    }
}
