/*
 * Holds an mfp address and a token, plus an optional device name and model, each with a getter and
 * a setter. toString always prints the address and token, and adds each device field only when it
 * is non-null.
 */
package com.fenrovex.cel.mpns.android.app.printing;

public final class EndPoint
{
	private String mfpAddress;
	private String token;
	private String deviceName;
	private String deviceModel;
	
	public EndPoint()
	{
	}
	
	/**
	 * Sets only the address and token; the device name and model stay null.
	 */
	public EndPoint(String mfpAddress, String token)
	{
		this.mfpAddress = mfpAddress;
		this.token = token;
	}
	
	public final String getMfpAddress()
	{
		return this.mfpAddress;
	}
	
	public final void setMfpAddress(final String mfpAddress)
	{
		this.mfpAddress = mfpAddress;
	}
	
	public final String getToken()
	{
		return this.token;
	}
	
	public final void setToken(final String token)
	{
		this.token = token;
	}
	
	public final String getDeviceName()
	{
		return this.deviceName;
	}
	
	public final void setDeviceName(final String deviceName)
	{
		this.deviceName = deviceName;
	}
	
	public final String getDeviceModel()
	{
		return this.deviceModel;
	}
	
	public final void setDeviceModel(final String deviceModel)
	{
		this.deviceModel = deviceModel;
	}
	
	@Override
	public final String toString()
	{
		// For new EndPoint("a", "t") with no device fields set, the result is "EndPoint
		// [mfpAddress=a, token=t]".
		final StringBuilder builder = new StringBuilder();
		
		builder.append("EndPoint [");
		
		builder.append("mfpAddress=").append(this.mfpAddress);
		
		builder.append(", token=").append(this.token);
		
		if (this.deviceName != null)
		{
			builder.append(", deviceName=").append(this.deviceName);
		}
		
		if (this.deviceModel != null)
		{
			builder.append(", deviceModel=").append(this.deviceModel);
		}
		
		builder.append("]");
		
		return builder.toString();
	}
}
