/*
 * Package-private helper with a private constructor, so it is used only statically within this
 * package.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

/**
 * Argument checks.
 */
class Validate
{
	private Validate()
	{
	}

	/**
	 * @throws NullPointerException with the message when the object is null
	 */
	static void notNull(Object object, String message)
	{
		if (object == null)
		{
			throw new NullPointerException(message);
		}
	}
}
