/*
 * Serializable record of a job's state, message, URL, id and name, with a getter and a setter for
 * each field. Every field starts null until it is set.
 */
package com.fenrovex.cel.mpns.android.app.printing;

import java.io.Serializable;
import java.net.URL;

public class Job implements Serializable
{
	private PrintJobState state;
	private String message;
	private URL url;
	private String jobId;
	private String name;
	
	public final URL getUrl()
	{
		return this.url;
	}
	public final void setState(final PrintJobState state)
	{
		this.state = state;
	}
	public final void setJobId(final String jobId)
	{
		this.jobId = jobId;
	}
	public final void setUrl(final URL url)
	{
		this.url = url;
	}
	public final String getJobId()
	{
		return this.jobId;
	}
	public final void setName(final String name)
	{
		this.name = name;
	}
	public final String getName()
	{
		return this.name;
	}
	public final void setMessage(final String message)
	{
		this.message = message;
	}
	public final PrintJobState getState()
	{
		return this.state;
	}
	public final String getMessage()
	{
		return this.message;
	}
	
	@Override
	public String toString()
	{
		// The text lists the id, name, state and url; the message is not included.
		return "Job [jobId=" + this.jobId + ", name=" + this.name + ", state=" + this.state + ", url=" + this.url + "]";
	}
}
