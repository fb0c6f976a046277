/*
 * A subtype of IOException, so it can be thrown from methods that declare only IOException. Its
 * four constructors forward the message and/or cause to IOException unchanged.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

import java.io.IOException;

public class StreamIntegrityException extends IOException
{
	private static final long serialVersionUID = 1L;

	public StreamIntegrityException()
	{
		super();
	}

	public StreamIntegrityException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public StreamIntegrityException(Throwable throwable)
	{
		super(throwable);
	}

	public StreamIntegrityException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
