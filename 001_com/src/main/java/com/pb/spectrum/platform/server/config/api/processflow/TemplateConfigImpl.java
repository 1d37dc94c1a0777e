/*
 * Keeps a final reference to the stored activity it was built for, fixed by the constructor and
 * never reassigned.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

import com.g1.dcg.activity.TemplateConfig;

/**
 * The template configuration of a stored activity.
 */
public class TemplateConfigImpl implements TemplateConfig {
    private final ProcessFlowActivityDefinition activity;

    public TemplateConfigImpl(ProcessFlowActivityDefinition activity) {
        this.activity = activity;
    }
}
