/*
 * Stand-in for the runtime's stage manager: the stages the host has registered, by name.
 */
package com.pb.spectrum.platform.server.runtime.core.stage;

import com.pb.spectrum.platform.server.config.api.stage.StageRegistration;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class StageRuntimeManager
{
    private final Map<String, StageRegistration> stages = new LinkedHashMap<String, StageRegistration>();

    public Collection<StageRegistration> getRegisteredStages()
    {
        return stages.values();
    }

    public void registerStage(StageRegistration stageRegistration)
    {
        stages.put(stageRegistration.getMetadata().getName(), stageRegistration);
    }

    public void unregisterStage(String name)
    {
        stages.remove(name);
    }
}
