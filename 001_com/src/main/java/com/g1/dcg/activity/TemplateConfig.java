package com.g1.dcg.activity;

/**
 * The configuration of an activity template.
 */
public interface TemplateConfig {
}
