package com.pb.spectrum.platform.server.common.service;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.message.Message;

/**
 * Utility to determine if Spectrum is behind an X Proxy and to build the
 * forwarded host and protocol from the X-Forwarded headers.
 */
public class XForwardedUtil {

    public static String getBasePath(Message message) {
        String host = getForwardedFromHost(message);

        return host != null ? getProtocol(message) + "://" + host : null;
    }
    
    public static String getProtocol(Message message) {
        return getProtocol(message, false);
    }

    public static String getProtocol(Message message, boolean onlyReturnXForwardProto) {

        // The message must carry PROTOCOL_HEADERS. Only the first value of each header is used.
        Map<String, Object> headers = (Map<String, Object>) message.get(Message.PROTOCOL_HEADERS);
        List<String> protoList = (List<String>) headers.get("X-Forwarded-Proto");
        String xForwardProto = (protoList != null && protoList.size() > 0) ? protoList.get(0) : null;
        // With the flag set, null means the header is absent, and there is no fallback to the
        // request scheme.
        if (onlyReturnXForwardProto) {
            return xForwardProto;
        }
        
        // Without the header, the scheme comes from the servlet request, so "HTTP.REQUEST" must be
        // present.
        return (xForwardProto != null) ? xForwardProto : ((HttpServletRequest) message.get("HTTP.REQUEST"))
                .getScheme();
    }

    public static String getForwardedFromHost(Message message) {
        String forwardedFromHost = null;
        Map<String, Object> headers = (Map<String, Object>) message.get(Message.PROTOCOL_HEADERS);
        List<String> hostList = (List<String>) headers.get("X-Forwarded-Host");
        String xForwardHost = (hostList != null && hostList.size() > 0) ? hostList.get(0) : null;
        List<String> forwardedForList = (List<String>) headers.get("X-Forwarded-For");
        String xForwardFor = (forwardedForList != null && forwardedForList.size() > 0) ? forwardedForList
                .get(0) : null;
        List<String> forwardedPortList = (List<String>) headers.get("X-Forwarded-Port");
        String xForwardPort = (forwardedPortList != null && forwardedPortList.size() > 0) ? forwardedPortList
                .get(0) : null;

        // X-Forwarded-Host wins and is used as is, and any port header is ignored. Otherwise
        // X-Forwarded-For is joined with X-Forwarded-Port, or with the request's server port. For
        // example, For "a" and Port "8080" give "a:8080".
        if (xForwardHost != null) {
            forwardedFromHost = xForwardHost;
        } else if (xForwardFor != null) {
            if (xForwardPort != null) {
                forwardedFromHost = xForwardFor + ":" + xForwardPort;
            } else {
                HttpServletRequest request = (HttpServletRequest) message.get("HTTP.REQUEST");
                forwardedFromHost = xForwardFor + ":" + request.getServerPort();
            }
        }

        return forwardedFromHost;
    }
}
