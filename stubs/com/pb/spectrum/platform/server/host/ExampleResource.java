/*
 * Example for the README: a JAX-RS resource with one GET and one POST of JSON, exposed by the
 * context file stubs/ExampleRuntime.xml.
 */
package com.pb.spectrum.platform.server.host;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/greetings")
@Produces(MediaType.APPLICATION_JSON)
public class ExampleResource
{
    /**
     * Also tells which class loader the call runs under.
     */
    @GET
    @Path("/{name}")
    public Map<String, String> greet(@PathParam("name") String name)
    {
        Map<String, String> greeting = new HashMap<String, String>();
        greeting.put("greeting", "Hello, " + name);
        greeting.put("loader", Thread.currentThread().getContextClassLoader().getClass().getSimpleName());
        return greeting;
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    public Map<String, Object> echo(Map<String, Object> body)
    {
        return body;
    }
}
