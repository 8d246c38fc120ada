/*
 * ApduResponse that also carries an active flag and a nonLegacy mark. The copy constructor takes
 * over the five base fields of an existing response, so a generic reply can be turned into this
 * type and then given its status.
 */
package it.zennovan.pivot.response;

import it.zennovan.android.nfc.se.ApduResponse;

public class AppletStatusResult extends ApduResponse
{
	/**
	 * Read through isActive and written through setActive; false until set.
	 */
	private boolean flag;
	private boolean nonLegacy;

	public AppletStatusResult()
	{
		super();
	}

	public AppletStatusResult(final ApduResponse response)
	{
		super();

		// Copies field references, not array contents. A null response throws
		// NullPointerException.
		setApduResponse(response.getApduResponse());
		setErrorCode(response.getErrorCode());
		setErrorDescription(response.getErrorDescription());
		setSimErrorDescription(response.getSimErrorDescription());
		setStatusWords(response.getStatusWords());
	}

	public boolean isActive()
	{
		return flag;
	}

	public void setActive(boolean flag)
	{
		this.flag = flag;
	}

	public void setNonLegacy(boolean nonLegacy)
	{
		this.nonLegacy = nonLegacy;
	}
}
