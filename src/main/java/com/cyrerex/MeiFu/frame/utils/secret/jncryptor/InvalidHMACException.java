/*
 * A CryptorException subtype, so callers can catch an HMAC mismatch separately from other cryptor
 * failures. Its constructors forward the message and cause to CryptorException unchanged.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

public class InvalidHMACException extends CryptorException
{
	private static final long serialVersionUID = 1L;

	public InvalidHMACException()
	{
		super();
	}

	public InvalidHMACException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public InvalidHMACException(Throwable throwable)
	{
		super(throwable);
	}

	public InvalidHMACException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
