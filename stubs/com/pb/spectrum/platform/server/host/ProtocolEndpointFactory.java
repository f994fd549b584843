/*
 * Stand-in for the host's protocol modules, which turn a dataflow stage into a protocol endpoint:
 * it checks the stage's name with NameValidator and hands back an endpoint that only prints a line
 * when it starts and when it stops.
 */
package com.pb.spectrum.platform.server.host;

import com.pb.spectrum.platform.server.common.service.DynamicWebServiceEndpointFactory;
import com.pb.spectrum.platform.server.common.service.NameValidator;
import com.pb.spectrum.platform.server.common.service.WebServiceEndpoint;
import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceValidationResults;

import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

public class ProtocolEndpointFactory implements DynamicWebServiceEndpointFactory
{
    private final PrintStream out;

    public ProtocolEndpointFactory(PrintStream out)
    {
        this.out = out;
    }

    @Override
    public WebServiceEndpoint create(StageRegistration stageRegistration)
    {
        final String name = stageRegistration.getMetadata().getName();
        return new WebServiceEndpoint()
        {
            @Override
            public void start()
            {
                out.println("endpoint " + name + " started");
            }

            @Override
            public void stop()
            {
                out.println("endpoint " + name + " stopped");
            }
        };
    }

    @Override
    public List<ServiceValidationResults> validate(StageRegistration stageRegistration)
    {
        ServiceValidationResults results = new ServiceValidationResults();
        NameValidator.validateName(stageRegistration.getMetadata().getName(), "Service name", results);
        return Collections.singletonList(results);
    }

    @Override
    public boolean isEnabled(StageRegistration stageRegistration)
    {
        return validate(stageRegistration).get(0).getErrors().isEmpty();
    }
}
