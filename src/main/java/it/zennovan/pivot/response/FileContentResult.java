/*
 * ApduResponse that also carries parsed tag entries keyed by tag string, the same map type that
 * TlvUtils.parseTaggedEntries returns. The copy constructor takes over the five base fields of a
 * raw response.
 */
package it.zennovan.pivot.response;

import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.utils.TagElement;

import java.util.Hashtable;

public class FileContentResult extends ApduResponse
{
	/**
	 * Null until setEntries is called; the constructors never fill it.
	 */
	private Hashtable<String, TagElement> entries;

	public FileContentResult()
	{
		super();
	}
	
	public FileContentResult(ApduResponse response)
	{
		super();
		
		// Shares the source's array references; it does not clone them.
		setApduResponse(response.getApduResponse());
		setErrorCode(response.getErrorCode());
		setErrorDescription(response.getErrorDescription());
		setSimErrorDescription(response.getSimErrorDescription());
		setStatusWords(response.getStatusWords());
	}

	public Hashtable<String, TagElement> getEntries()
	{
		return entries;
	}

	public void setEntries(Hashtable<String, TagElement> entries)
	{
		this.entries = entries;
	}
}
