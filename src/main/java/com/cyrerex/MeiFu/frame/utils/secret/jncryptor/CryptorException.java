/*
 * Checked exception used as the general failure type of this package. Its four constructors pass a
 * message and/or a cause straight to Exception.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

public class CryptorException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CryptorException()
	{
		super();
	}

	public CryptorException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public CryptorException(Throwable throwable)
	{
		super(throwable);
	}

	public CryptorException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
