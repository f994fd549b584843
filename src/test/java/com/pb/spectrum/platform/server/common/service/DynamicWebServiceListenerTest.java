/*
 * Each test builds a new host on a free port whose printed lines collect in an in-memory buffer,
 * drives it with the same text commands a console would send, and then looks for endpoint and
 * validation lines in that buffer. Stages staged before and after start are both checked, so
 * endpoint handling cannot depend on when a stage arrives.
 */
package com.pb.spectrum.platform.server.common.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.platform.server.host.PlatformHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the module's context in the host stand-in and announces stages through its runtime.
 */
public class DynamicWebServiceListenerTest
{
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PlatformHost host;

    @Before
    public void startHost() throws Exception
    {
        // Port 0 lets Jetty pick any free port, and autoflush puts each println into the buffer at
        // once.
        host = new PlatformHost(0, new PrintStream(output, true));
    }

    @After
    public void stopHost()
    {
        host.execute("quit");
    }

    @Test
    public void serviceStagesGetEndpoints()
    {
        // Early is a service staged before start, Plain is not a service, Late is staged and
        // unstaged after start, and bad.name breaks the name rule.
        host.execute("stage Early service");
        host.execute("stage Plain");
        host.execute("start");
        host.execute("stage Late service");
        host.execute("stage bad.name service");
        host.execute("unstage Late");
        String printed = output.toString();
        assertTrue(printed, printed.contains("endpoint Early started"));
        assertFalse(printed, printed.contains("endpoint Plain started"));
        assertTrue(printed, printed.contains("endpoint Late started") && printed.contains("endpoint Late stopped"));
        assertFalse(printed, printed.contains("endpoint bad.name started"));
        assertFalse(printed, printed.contains("endpoint Early stopped"));

        // Early's endpoint stops only when quit closes the module context.
        host.execute("quit");
        assertTrue(output.toString(), output.toString().contains("endpoint Early stopped"));
    }

    @Test
    public void validateGivesNameErrors()
    {
        host.execute("start");
        // validate prints each error, and prints "no errors for NAME" only when there are none.
        host.execute("validate bad.name");
        host.execute("validate Good_Name");
        String printed = output.toString();
        assertTrue(printed, printed.contains("Dataflow: Service name 'bad.name' can contain only letters, digits and underscores"));
        assertFalse(printed, printed.contains("no errors for bad.name"));
        assertTrue(printed, printed.contains("no errors for Good_Name"));
    }
}
