/*
 * A checked exception, so callers that parse encrypted data must catch or declare it.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

/**
 * Thrown when encrypted data is too short or its header is not the expected format.
 */
public class InvalidDataException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidDataException(String detailMessage)
	{
		super(detailMessage);
	}
}
