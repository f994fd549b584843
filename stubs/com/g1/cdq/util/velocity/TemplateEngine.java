/*
 * Stand-in for the template library's engine: merges a template string with Apache Velocity.
 */
package com.g1.cdq.util.velocity;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class TemplateEngine
{
    private final VelocityEngine engine = new VelocityEngine();

    public TemplateEngine() throws TemplateException
    {
        try
        {
            engine.init();
        } catch (RuntimeException e)
        {
            throw new TemplateException(e);
        }
    }

    public String mergeTemplate(String template, Map<String, Object> params) throws TemplateException
    {
        StringWriter writer = new StringWriter();
        try
        {
            engine.evaluate(new VelocityContext(params), writer, "template", template);
        } catch (RuntimeException e)
        {
            throw new TemplateException(e);
        }
        return writer.toString();
    }
}
