/*
 * Stand-in for the platform's stage metadata: the stage's name and whether it is a service.
 */
package com.pb.spectrum.platform.server.config.api.stage;

public class StageMetadata
{
    private final String name;
    private final boolean service;

    StageMetadata(String name, boolean service)
    {
        this.name = name;
        this.service = service;
    }

    public String getName()
    {
        return name;
    }

    public boolean isService()
    {
        return service;
    }
}
