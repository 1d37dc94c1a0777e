/*
 * Simple read-only summary of a process flow: an id, a name and an exposed flag. All three are
 * assigned only in the constructor, since the class has no setters.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

public class ProcessFlowInfo
{
	/**
	 * Public label string; nothing in this class refers to it.
	 */
	public static final String PROCESS_FLOW_LABEL = "platform_ProcessFlow";

	private String id;
	private String name;
	private boolean exposed;

	public ProcessFlowInfo(String id, String name, boolean exposed)
	{
		this.id = id;
		this.name = name;
		this.exposed = exposed;
	}

	public String getId()
	{
		return id;
	}

	@SuppressWarnings("unused")
	public String getName()
	{
		return name;
	}

	public boolean isExposed()
	{
		return exposed;
	}

	@Override
	public String toString()
	{
		return "ProcessFlowInfo{" +
			"id='" + id + '\'' +
			", name='" + name + '\'' +
			", exposed=" + exposed +
			'}';
	}
}
