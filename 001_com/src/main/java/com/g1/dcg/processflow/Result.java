/*
 * Carries the identity and outcome of one process-flow run, and formats it as a single delimited
 * line.
 */
package com.g1.dcg.processflow;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName
public class Result
{
	private String processFlowDefinitionId;
	private String processId;
	private int processNum;
	private String status;

	/**
	 * Used only by toString. The constructor does not set it, so callers must call setDelimiter
	 * first.
	 */
	private char delimiter;

	public Result(){}
	
	public Result(String id, String processId, int processNum)
	{
		this.setProcessId(processId);
		this.setProcessNum(processNum);
		this.setProcessFlowDefinitionId(id);		
	}
	
	public String getProcessFlowDefinitionId()
	{
		return processFlowDefinitionId;
	}
	
	public String getProcessId()
	{
		return processId;
	}
	
	public int getProcessNum()
	{
		return processNum;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setProcessFlowDefinitionId(String id)
	{
		processFlowDefinitionId = id;
	}
	
	public void setProcessId(String id)
	{
		processId = id;
	}
	
	public void setProcessNum(int n)
	{
		processNum = n;
	}
	
	public void setStatus(String s)
	{
		status = s;
	}
	
	public void setDelimiter(char c)
	{
		delimiter = c;
	}
	
	@Override
	public String toString()
	{
		// The leading "" makes delimiter join as text, not as a number. For example, id flow,
		// number 3, delimiter | and status failed give flow|3|failed. A null status gives flow|3.
		return processFlowDefinitionId + delimiter + processNum + (status != null ? "" + delimiter + status : "");
	}
}
