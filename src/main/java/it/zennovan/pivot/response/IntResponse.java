/*
 * ApduResponse that also carries one int value, filled in after its base fields are copied from a
 * raw response.
 */
package it.zennovan.pivot.response;

import it.zennovan.android.nfc.se.ApduResponse;

public class IntResponse extends ApduResponse
{
    /**
     * Defaults to 0, so an unset value looks the same as a real 0.
     */
    private int value;

    public IntResponse()
    {
        super();
    }

    public IntResponse(ApduResponse response)
    {
        super();

        // The five base fields are copied by reference; a null response throws
        // NullPointerException.
        setApduResponse(response.getApduResponse());
        setErrorCode(response.getErrorCode());
        setErrorDescription(response.getErrorDescription());
        setSimErrorDescription(response.getSimErrorDescription());
        setStatusWords(response.getStatusWords());
    }
    
    public int getValue()
    {
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
