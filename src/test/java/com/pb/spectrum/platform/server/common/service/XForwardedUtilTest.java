/*
 * Checks how XForwardedUtil builds the base path, the forwarding host and the protocol from
 * X-Forwarded headers, and when it falls back to the servlet request or gives null. Each case
 * builds a fresh message holding only the headers it needs, together with a fixed fake request.
 */
package com.pb.spectrum.platform.server.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.junit.Test;

public class XForwardedUtilTest
{
    /**
     * A message with the given headers (name, value, ...) and a request over http to server port 1234 from
     * remote port 54321.
     */
    private static Message message(String... headers)
    {
        // Arguments must come in name/value pairs, and each value becomes a one-element list, the
        // value form CXF uses for PROTOCOL_HEADERS.
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (int i = 0; i < headers.length; i += 2)
        {
            map.put(headers[i], Collections.singletonList(headers[i + 1]));
        }
        Message message = new MessageImpl();
        message.put(Message.PROTOCOL_HEADERS, map);
        // The proxy gives "http" for getScheme and 1234 for getServerPort; other methods, such as
        // getRemotePort, get 54321.
        message.put("HTTP.REQUEST", Proxy.newProxyInstance(XForwardedUtilTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getScheme") ? "http"
                        : method.getName().equals("getServerPort") ? 1234 : 54321));
        return message;
    }

    @Test
    public void forwardedHost()
    {
        assertEquals("https://proxy",
                XForwardedUtil.getBasePath(message("X-Forwarded-Host", "proxy", "X-Forwarded-For", "a",
                        "X-Forwarded-Port", "8080", "X-Forwarded-Proto", "https")));
        // For plus Port gives "a:8080"; without Port the request's server port fills in, giving
        // "a:1234" rather than the remote port 54321.
        assertEquals("a:8080", XForwardedUtil.getForwardedFromHost(message("X-Forwarded-For", "a", "X-Forwarded-Port", "8080")));
        assertEquals("a:1234", XForwardedUtil.getForwardedFromHost(message("X-Forwarded-For", "a")));
        // Without forwarded headers there is no base path.
        assertNull(XForwardedUtil.getBasePath(message()));
    }

    @Test
    public void protocol()
    {
        assertEquals("https", XForwardedUtil.getProtocol(message("X-Forwarded-Proto", "https")));
        // The one-argument form falls back to the request scheme, while passing true gives null
        // when no header is sent.
        assertEquals("http", XForwardedUtil.getProtocol(message()));
        assertEquals("https", XForwardedUtil.getProtocol(message("X-Forwarded-Proto", "https"), true));
        assertNull(XForwardedUtil.getProtocol(message(), true));
    }
}
