/*
 * Parses the header at the start of an encrypted byte array. The header holds a version byte that
 * must be 3, an options byte that must be 0 or 1, then two 8-byte salts for password-based data,
 * and finally a 16-byte IV. All parsing happens in the constructor, which throws
 * InvalidDataException for short or malformed input. The fields are read afterward through
 * package-private getters.
 */
package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

class AES256v2HeaderData
{
	private final byte version;
	private final byte options;
	private final byte[] encryptionSalt;
	private final byte[] hmacSalt;
	private final byte[] iv;
	private final boolean isPasswordBased;
	
	/**
	 * 34 = 1 version byte + 1 options byte + 8 encryption-salt bytes + 8 HMAC-salt bytes + 16 IV
	 * bytes.
	 */
	private static final int SIZE_WITH_PASSWORD = 34;
	/**
	 * 18 = 1 version byte + 1 options byte + 16 IV bytes, with no salts.
	 */
	private static final int SIZE_WITHOUT_PASSWORD = 18;
	
	AES256v2HeaderData(byte[] data) throws InvalidDataException
	{
		Validate.notNull(data, "Data cannot be null.");
		
		// Checked first so that reading the version and options bytes cannot go past the end of
		// the array.
		if (data.length < 2)
		{
			throw new InvalidDataException("Not enough data to read header.");
		}
		
		int offset = 0;
		
		version = data[offset];
		offset++;
		
		if (version != 3)
		{
			throw new InvalidDataException(String.format("Expected version %d but found %d.", 3, version));
		}
		
		options = data[offset];
		offset++;
		
		if (options != 0 && options != 1)
		{
			throw new InvalidDataException("Unrecognised bit in the options byte.");
		}
		
		// Since options is already limited to 0 or 1, this is true exactly when options is 1.
		isPasswordBased = (options & 1) == 1;
		int minimumLength;
		if (isPasswordBased)
		{
			minimumLength = SIZE_WITH_PASSWORD;
		}
		else
		{
			minimumLength = SIZE_WITHOUT_PASSWORD;
		}
		
		// After this check, every arraycopy below stays inside data. For example, options 1 with
		// only 20 bytes fails here rather than in a copy.
		if (data.length < minimumLength)
		{
			throw new InvalidDataException(String.format("Data must be a minimum length of %d bytes, but found %d bytes.", minimumLength, data.length));
		}
		
		if (isPasswordBased)
		{			
			encryptionSalt = new byte[8];
			System.arraycopy(data, offset, encryptionSalt, 0, encryptionSalt.length);
			offset += encryptionSalt.length;
			
			hmacSalt = new byte[8];
			System.arraycopy(data, offset, hmacSalt, 0, hmacSalt.length);
			offset += hmacSalt.length;
		}
		else
		{
			// Null salts mark key-based data, so callers must check isPasswordBased before using
			// the salts.
			encryptionSalt = null;
			hmacSalt = null;
		}
		
		// The IV starts at offset 2 for key-based data and at offset 18 for password-based data.
		iv = new byte[16];
		System.arraycopy(data, offset, iv, 0, iv.length);
		offset += iv.length;
	}
	
	static int getSizeWithPassword()
	{
		return SIZE_WITH_PASSWORD;
	}
	
	static int getSizeWithoutPassword()
	{
		return SIZE_WITHOUT_PASSWORD;
	}

	byte getVersion()
	{
		return version;
	}

	byte getOptions()
	{
		return options;
	}

	byte[] getEncryptionSalt()
	{
		// Returns the field's own array, which is null when the data is not password based.
		return encryptionSalt;
	}

	byte[] getHmacSalt()
	{
		return hmacSalt;
	}

	byte[] getIv()
	{
		return iv;
	}
	
	boolean isPasswordBased()
	{
		return isPasswordBased;
	}
}
