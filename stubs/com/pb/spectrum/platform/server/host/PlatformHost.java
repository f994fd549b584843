/*
 * Stand-in for the host platform that loads this module. It builds the host's Spring context (the
 * CXF bus "cxf", also the default bus, the application context registry, the service and stage
 * runtime managers and the protocol endpoint factory), serves the bus at
 * /rest/* on embedded Jetty (port from -Dhttp.port, 8080 by default) and reads commands from
 * standard input, one a line.
 */
package com.pb.spectrum.platform.server.host;

import com.g1.dcg.server.spring.registry.ApplicationContextRegistry;
import com.pb.spectrum.platform.server.common.validation.ValidationError;
import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceValidationResults;
import com.pb.spectrum.platform.server.runtime.core.service.ServiceRuntimeManager;
import com.pb.spectrum.platform.server.runtime.core.stage.StageRuntimeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

public class PlatformHost
{
    private static final String USAGE = "commands: add FILE | remove NAME | start | stage NAME [service] | unstage NAME | validate NAME | quit";

    private final PrintStream out;
    private final Bus bus = BusFactory.newInstance().createBus();
    private final ApplicationContextRegistry registry = new ApplicationContextRegistry();
    private final ServiceRuntimeManager serviceRuntimeManager = new ServiceRuntimeManager();
    private final StageRuntimeManager stageRuntimeManager = new StageRuntimeManager();
    private final GenericApplicationContext hostContext = new GenericApplicationContext();
    private final Map<String, ConfigurableApplicationContext> added = new HashMap<String, ConfigurableApplicationContext>();
    private final Server jetty;
    private ConfigurableApplicationContext moduleContext;

    public PlatformHost(int port, PrintStream out) throws Exception
    {
        this.out = out;
        BusFactory.setDefaultBus(bus);
        hostContext.getBeanFactory().registerSingleton("cxf", bus);
        hostContext.getBeanFactory().registerSingleton("applicationContextRegistry", registry);
        hostContext.getBeanFactory().registerSingleton("serviceRuntimeManager", serviceRuntimeManager);
        hostContext.getBeanFactory().registerSingleton("stageRuntimeManager", stageRuntimeManager);
        hostContext.getBeanFactory().registerSingleton("protocolEndpointFactory", new ProtocolEndpointFactory(out));
        hostContext.refresh();

        CXFNonSpringServlet servlet = new CXFNonSpringServlet();
        servlet.setBus(bus);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(servlet), "/rest/*");
        jetty = new Server(port);
        jetty.setHandler(handler);
        jetty.start();
    }

    public int getPort()
    {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /**
     * Runs one command and prints what it did; returns false once the host has stopped.
     */
    public boolean execute(String line)
    {
        String[] words = line.trim().split(" +");
        String arg = words.length > 1 ? words[1] : null;
        try
        {
            if (words[0].equals("add") && arg != null)
            {
                String name = new File(arg).getName().replaceFirst("\\.xml$", "");
                GenericXmlApplicationContext context = new GenericXmlApplicationContext();
                context.load(new FileSystemResource(arg));
                context.setDisplayName(name);
                context.refresh();
                added.put(name, context);
                registry.addApplicationContext(context);
                out.println("added " + name);
            } else if (words[0].equals("remove") && arg != null)
            {
                ConfigurableApplicationContext context = added.remove(arg);
                if (context == null)
                {
                    out.println("no context " + arg);
                    return true;
                }
                registry.removeApplicationContext(context);
                context.close();
                out.println("removed " + arg);
            } else if (words[0].equals("start"))
            {
                moduleContext = new ClassPathXmlApplicationContext(new String[] {"webservice-context.xml"}, hostContext);
                out.println("started");
            } else if (words[0].equals("stage") && arg != null)
            {
                StageRegistration stage = new StageRegistration(arg, words.length > 2 && words[2].equals("service"));
                stageRuntimeManager.registerStage(stage);
                if (stage.getMetadata().isService())
                {
                    serviceRuntimeManager.announceService(stage);
                }
                out.println("staged " + arg);
            } else if (words[0].equals("unstage") && arg != null)
            {
                stageRuntimeManager.unregisterStage(arg);
                serviceRuntimeManager.withdrawService(arg);
                out.println("unstaged " + arg);
            } else if (words[0].equals("validate") && arg != null)
            {
                boolean valid = true;
                for (ServiceValidationResults results : serviceRuntimeManager.validateService(new StageRegistration(arg, true)))
                {
                    for (ValidationError error : results.getErrors())
                    {
                        out.println(error);
                        valid = false;
                    }
                }
                if (valid)
                {
                    out.println("no errors for " + arg);
                }
            } else if (words[0].equals("quit"))
            {
                if (moduleContext != null)
                {
                    moduleContext.close();
                }
                jetty.stop();
                hostContext.close();
                bus.shutdown(true);
                out.println("stopped");
                return false;
            } else
            {
                out.println(USAGE);
            }
        } catch (Exception e)
        {
            out.println("error: " + e);
        }
        return true;
    }

    public static void main(String[] args) throws Exception
    {
        PlatformHost host = new PlatformHost(Integer.getInteger("http.port", 8080), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            if (!host.execute(line))
            {
                return;
            }
        }
        host.execute("quit");
    }
}
