/*
 * Pairs a derived key with its salt. The salt is cloned on the way in and on the way out, so no
 * outside array can change the stored copy; only this package can construct one.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

import javax.crypto.SecretKey;

/**
 * A key derived from a password, kept with the salt it was derived with, since the salt has to
 * be written into the header of the data it encrypts.
 */
public class PasswordKey
{
	private final SecretKey key;
	private final byte[] salt;

	PasswordKey(SecretKey key, byte[] salt)
	{
		Validate.notNull(key, "Key cannot be null.");
		Validate.notNull(salt, "Salt cannot be null.");
		this.key = key;
		this.salt = salt.clone();
	}

	public SecretKey getKey()
	{
		return key;
	}

	public byte[] getSalt()
	{
		return salt.clone();
	}
}
