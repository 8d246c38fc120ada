/*
 * Mutable holder for one APDU exchange: reply data, status words, an error code and two
 * descriptions. Only a non-empty errorCode marks the result as an error. The second set of
 * accessors (hasError, getData, getErrorMessage, getStatusWord and the matching setters) use the
 * same fields, so a write through either name is seen through both. toString prints the byte
 * fields as hex for logs.
 */
package it.zennovan.android.nfc.se;

import it.zennovan.android.common.CommonTools;

public class ApduResponse 
{
	/**
	 * The only field isError looks at; the descriptions do not affect error state.
	 */
	private String errorCode;
	private String errorDescription;
	/**
	 * Also written by setStatusDescription, not only by its own setter.
	 */
	private String simErrorDescription;
	private byte[] apduResponse;
	private byte[] statusWords;
	
	public boolean isError()
	{
		// Both null and "" count as success.
		return (this.errorCode != null && this.errorCode.length() > 0);
	}
	
	public String getErrorCode() 
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode) 
	{
		this.errorCode = errorCode;
	}

	public String getErrorDescription() 
	{
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) 
	{
		this.errorDescription = errorDescription;
	}

	public byte[] getApduResponse()
	{
		return apduResponse;
	}

	public void setApduResponse(byte[] apduResponse)
	{
		// Stores the caller's array reference as given; later changes to that array show through
		// here.
		this.apduResponse = apduResponse;
	}
	
	public byte[] getStatusWords()
	{
		return statusWords;
	}

	public void setStatusWords(byte[] statusWords) 
	{
		this.statusWords = statusWords;
	}

	/**
	 * Aliases over the fields above. For example, setData(x) followed by getApduResponse() returns
	 * x.
	 */
	public boolean hasError() { return isError(); }
	public byte[] getData() { return apduResponse; }
	public void setData(byte[] data) { this.apduResponse = data; }
	public String getErrorMessage() { return errorDescription; }
	public void setErrorMessage(String message) { this.errorDescription = message; }
	public byte[] getStatusWord() { return statusWords; }
	public void setStatusWord(byte[] statusWord) { this.statusWords = statusWord; }
	/**
	 * Writes simErrorDescription, not errorDescription, unlike setErrorMessage.
	 */
	public void setStatusDescription(String description) { this.simErrorDescription = description; }

	public String getSimErrorDescription() 
	{
		return simErrorDescription;
	}

	public void setSimErrorDescription(String simErrorDescription) 
	{
		this.simErrorDescription = simErrorDescription;
	}

	@Override
	public String toString()
	{
		StringBuffer strb = new StringBuffer();
		
		strb.append("<SEResponse - ");
		strb.append("isError: ");
		strb.append(this.isError());
		strb.append(" - errorCode: ");
		strb.append(this.getErrorCode());
		strb.append(" - errorDescription: ");
		strb.append(this.getErrorDescription());
		strb.append(" - simErrorDescription: ");
		strb.append(this.getSimErrorDescription());
		strb.append(" - apduResponse: ");
		// Each hex conversion has its own try block, so a failure puts "No Hex String" in the text
		// and the rest is still built. A null or empty array prints as empty text.
		try
		{
			strb.append((this.apduResponse != null && this.apduResponse.length > 0) ? CommonTools.bytesToHex(this.apduResponse) : "");
		}
		catch(Exception e)
		{
			strb.append("No Hex String");
		}
		strb.append(" - statusWords: ");
		try
		{
			strb.append((this.statusWords != null && this.statusWords.length > 0) ? CommonTools.bytesToHex(this.statusWords) : "");
		}
		catch(Exception e)
		{
			strb.append("No Hex String");
		}
		strb.append(">");
			
		return strb.toString();
	}	
}
