/*
 * ApduResponse that also carries a list of SimObjectComplete records. The copy constructor takes
 * over the five base fields of a raw response, and the record list is attached afterwards with
 * setSimObjects.
 */
package it.zennovan.pivot.response;

import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.Vector;

public class SimObjectsResult extends ApduResponse
{
	/**
	 * Null until set; the stored Vector is the caller's own instance, not a copy.
	 */
	private Vector<SimObjectComplete> simObjects;

	public SimObjectsResult()
	{
		super();
	}
	
	public SimObjectsResult(ApduResponse response)
	{
		super();
		
		// Shares the source's byte arrays and strings; the source must not be null.
		setApduResponse(response.getApduResponse());
		setErrorCode(response.getErrorCode());
		setErrorDescription(response.getErrorDescription());
		setSimErrorDescription(response.getSimErrorDescription());
		setStatusWords(response.getStatusWords());
	}

	public Vector<SimObjectComplete> getSimObjects()
	{
		return simObjects;
	}

	public void setSimObjects(Vector<SimObjectComplete> simObjects)
	{
		this.simObjects = simObjects;
	}
	
}
