/*
 * Builds one host for the whole class, adds the example context, starts the module and then calls
 * the endpoints over real HTTP on the port Jetty picked. The tests cover a context added and then
 * removed after start, a context with no @Path bean, the class loader in place during a call, the
 * URL published in the WADL, JSON error replies and the SecurityType JMX attribute. The host, its
 * output buffer and the added contexts are static and shared, so every test sees the lines and
 * contexts that other tests left behind.
 */
package com.pb.spectrum.platform.server.common.service.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.platform.server.host.ExampleResource;
import com.pb.spectrum.platform.server.host.PlatformHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the module's context in the host stand-in and calls the endpoints over HTTP.
 */
public class WebServiceManagerTest {
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static PlatformHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        // Set before the host is built and cleared only after quit, so they hold for every test;
        // wadlHasThePublishedUrl expects the URL set here.
        System.setProperty("spectrum.runtime.webservice.endpoint.override", "true");
        System.setProperty("spectrum.runtime.webservice.endpoint.url", "http://example.test/rest");
        host = new PlatformHost(0, new PrintStream(output, true));
        // The example context is in the registry before start, so the module finds it already
        // there when it starts.
        host.execute("add stubs/ExampleRuntime.xml");
        host.execute("start");
    }

    @AfterClass
    public static void stopHost() {
        host.execute("quit");
        System.clearProperty("spectrum.runtime.webservice.endpoint.override");
        System.clearProperty("spectrum.runtime.webservice.endpoint.url");
    }

    /**
     * Returns the status code and the body of a call to /rest/PATH.
     */
    private static String call(String method, String path, String json) throws Exception {
        // getPort gives the port Jetty chose for port 0.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + host.getPort() + "/rest/" + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // HttpURLConnection's getInputStream throws for codes of 400 and up, so the error stream
        // is read instead; it can be null when there is no body, giving for example "404 ".
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return code + " " + (body == null ? "" : IOUtils.toString(body, StandardCharsets.UTF_8));
    }

    /**
     * Adds a copy of the example context named NAMERuntime whose bean is of the given class.
     */
    private static void addCopy(String name, String beanClass) throws Exception {
        // Each copy gets its own temporary directory; add names the context after the file, so
        // "Later" becomes LaterRuntime.
        File file = new File(Files.createTempDirectory("contexts").toFile(), name + "Runtime.xml");
        String xml = new String(Files.readAllBytes(new File("stubs/ExampleRuntime.xml").toPath()), StandardCharsets.UTF_8);
        // Swapping the class name in the XML swaps only the class of the bean.
        Files.write(file.toPath(), xml.replace(ExampleResource.class.getName(), beanClass).getBytes(StandardCharsets.UTF_8));
        host.execute("add " + file);
    }

    @Test
    public void addedContextIsServedUntilRemoved() throws Exception {
        addCopy("Later", ExampleResource.class.getName());
        // The new context is served under /rest/Later, with the resource's /greetings/{name} path
        // after it.
        assertTrue(output.toString(), call("GET", "Later/greetings/Ann", null).startsWith("200 "));

        host.execute("remove LaterRuntime");
        // After removal the same URL gives 404.
        assertTrue(call("GET", "Later/greetings/Ann", null).startsWith("404 "));
    }

    @Test
    public void contextWithoutPathBeanGetsNoEndpoint() throws Exception {
        // Object carries no @Path, so the copy has no REST bean.
        addCopy("Plain", Object.class.getName());
        // The context itself is still added; only its endpoint is missing.
        assertTrue(output.toString(), output.toString().contains("added PlainRuntime"));
        assertTrue(call("GET", "Plain/greetings/Ann", null).startsWith("404 "));
    }

    @Test
    public void callRunsUnderTheCompositeLoader() throws Exception {
        String reply = call("GET", "Example/greetings/Ann", null);
        // The reply's loader field names the thread's context loader during the call.
        assertTrue(reply, reply.startsWith("200 ") && reply.contains("Hello, Ann") && reply.contains("CompositeClassLoader"));
    }

    @Test
    public void wadlHasThePublishedUrl() throws Exception {
        String wadl = call("GET", "Example?_wadl", null);
        // ?_wadl asks CXF for the service description, whose base must be the configured URL plus
        // the context name.
        assertTrue(wadl, wadl.contains("base=\"http://example.test/rest/Example\""));
    }

    @Test
    public void malformedJsonGets400() throws Exception {
        // Well-formed JSON is echoed back with 200, while truncated JSON must give 400.
        assertTrue(call("POST", "Example/greetings", "{\"a\":1}").startsWith("200 {\"a\":1}"));
        assertTrue(call("POST", "Example/greetings", "{\"a\":").startsWith("400 "));
    }

    @Test
    public void securityTypeIsAJmxAttribute() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Uses the first MBean whose name has type=WebServiceManager in any domain; SecurityType
        // reads BASIC at first and must accept a new value.
        ObjectName name = server.queryNames(new ObjectName("*:type=WebServiceManager,*"), null).iterator().next();
        assertEquals("BASIC", server.getAttribute(name, "SecurityType"));
        server.setAttribute(name, new Attribute("SecurityType", "SAML"));
        assertEquals("SAML", server.getAttribute(name, "SecurityType"));
    }
}
