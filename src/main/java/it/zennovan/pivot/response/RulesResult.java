/*
 * ApduResponse that also carries a RulesObject. The copy constructor takes over the five base
 * fields of a raw response, and the rules are attached afterwards.
 */
package it.zennovan.pivot.response;

import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.utils.RulesObject;

public class RulesResult extends ApduResponse
{
	/**
	 * Null until setRules is called.
	 */
	private RulesObject rules;
	
	public RulesResult()
	{
		super();
	}
	
	public RulesResult(ApduResponse response)
	{
		super();
		
		// The same five-field copy as the other result types; array references are shared.
		setApduResponse(response.getApduResponse());
		setErrorCode(response.getErrorCode());
		setErrorDescription(response.getErrorDescription());
		setSimErrorDescription(response.getSimErrorDescription());
		setStatusWords(response.getStatusWords());
	}

	public RulesObject getRules()
	{
		return rules;
	}

	public void setRules(RulesObject rules)
	{
		this.rules = rules;
	}
}
