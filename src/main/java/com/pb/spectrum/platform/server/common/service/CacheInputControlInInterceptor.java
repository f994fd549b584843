/*
 * Runs before the service method is invoked and copies a per-operation flag into the exchange
 * under the input-caching key. The operation-to-flag map gets its one entry in the constructor.
 */
package com.pb.spectrum.platform.server.common.service;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

public class CacheInputControlInInterceptor extends AbstractPhaseInterceptor<Message>
{
    private Map<String, Boolean> operations = new HashMap<String, Boolean>();

    public CacheInputControlInInterceptor()
    {
        super(Phase.PRE_INVOKE);
        this.operations.put("ESClientJAXRSService#setStream", true);
    }

    public void setOperation(Map operation)
    {
        // does nothing here
    }
    
    @Override
    public void handleMessage(Message message) throws Fault
    {
        Exchange ex = message.getExchange();
        if (ex == null)
        {
            return;
        }

        // When the exchange or the operation name is missing, the message goes on unchanged.
        String op = (String) ex.get("org.apache.cxf.resource.operation.name");
        if (op == null)
        {
            return;
        }

        if (operations.containsKey(op))
        {
            // Only listed operations get the key. For any other operation nothing is put, so a
            // value already in the exchange stays as it is.
            ex.put("cxf.io.cacheinput", operations.get(op));
        }
    }  
   
}
