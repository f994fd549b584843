/*
 * Stand-in for the platform's stage registration: a deployed dataflow stage and its metadata.
 */
package com.pb.spectrum.platform.server.config.api.stage;

public class StageRegistration
{
    private final StageMetadata metadata;

    public StageRegistration(String name, boolean service)
    {
        this.metadata = new StageMetadata(name, service);
    }

    public StageMetadata getMetadata()
    {
        return metadata;
    }
}
