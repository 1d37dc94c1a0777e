/*
 * Serializable holder for three boolean switches that callers read through the is-getters: whether
 * a job fails when a micro-flow throws, whether summary logging is on, and whether detail logging
 * is on.
 */
package com.pb.spectrum.platform.server.config.api.microflow;

import java.io.Serializable;

public class MicroFlowConfiguration implements Serializable
{
	private boolean failJobOnMicroFlowException;
	private boolean summaryLoggingEnabled;
	private boolean detailLoggingEnabled;

	/**
	 * The no-argument constructor leaves all three flags false, so a default instance neither
	 * fails jobs on micro-flow exceptions nor logs anything.
	 */
	@SuppressWarnings("unused")
	public MicroFlowConfiguration()
	{
	}

    /**
     * Sets all three flags in one step, in the same order the getters are declared.
     */
    @SuppressWarnings("unused")
	public MicroFlowConfiguration(boolean failJobOnMicroFlowException, boolean summaryLoggingEnabled, boolean detailLoggingEnabled)
    {
        this.failJobOnMicroFlowException = failJobOnMicroFlowException;
        this.summaryLoggingEnabled = summaryLoggingEnabled;
        this.detailLoggingEnabled = detailLoggingEnabled;
    }

	public boolean isFailJobOnMicroFlowException()
	{
		return failJobOnMicroFlowException;
	}

	@SuppressWarnings("unused")
	public void setFailJobOnMicroFlowException(boolean failJobOnMicroFlowException)
	{
		this.failJobOnMicroFlowException = failJobOnMicroFlowException;
	}

	public boolean isSummaryLoggingEnabled()
	{
		return summaryLoggingEnabled;
	}

	public void setSummaryLoggingEnabled(boolean summaryLoggingEnabled)
	{
		this.summaryLoggingEnabled = summaryLoggingEnabled;
	}

	public boolean isDetailLoggingEnabled()
	{
		return detailLoggingEnabled;
	}

	public void setDetailLoggingEnabled(boolean detailLoggingEnabled)
	{
		this.detailLoggingEnabled = detailLoggingEnabled;
	}

    @Override
    public String toString() {
        // The label for the first flag spells "Microflow" with a lowercase f, so text searches
        // over logged output must use that spelling rather than the field name.
        return "MicroFlowConfiguration{" +
            "failJobOnMicroflowException=" + failJobOnMicroFlowException +
            ", summaryLoggingEnabled=" + summaryLoggingEnabled +
            ", detailLoggingEnabled=" + detailLoggingEnabled +
            '}';
    }
}
