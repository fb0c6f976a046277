package com.cyrerex.MeiFu.frame.utils.secret.jncryptor;

import javax.crypto.SecretKey;

/**
 * The base interface specifying the core encrypt/decrypt/key methods.
 * <br><br>
 * All data is assumed to be an 8-bit clean. In Java, this just means a byte[] or InputStream (instead of a String or Reader).
 * <br><br>
 * Specific implementations may provide specialised forms of these methods and should be in accordance with the specification
 * of the data format that's currently active.
 */
public interface JNCryptor
{		
	/**
	 * Encrypts data with a password.
	 * @param plaintext
	 *            The data to be encrypted.
	 * @param password
	 * @return Encrypted data containing header, IV, ciphertext and an HMAC.
	 * @throws CryptorException
	 */
	public byte[] encryptData(byte[] plaintext, char[] password) throws CryptorException;
	
	/**
	 * Encrypts data with keys.
	 * @param plaintext
	 *            The data to be encrypted.
	 * @param encryptionKey
	 * @param hmacKey
	 * @return Encrypted data containing header, IV, ciphertext and an HMAC.
	 * @throws CryptorException
	 */
	public byte[] encryptData(byte[] plaintext, SecretKey encryptionKey, SecretKey hmacKey) throws CryptorException;
	
	/**
	 * Encrypts data with password keys.
	 * @param plaintext
	 *            The data to be encrypted.
	 * @param encryptionKey
	 * @param hmacKey
	 * @return Encrypted data containing header, IV, ciphertext and an HMAC.
	 * @throws CryptorException
	 */
	public byte[] encryptData(byte[] plaintext, PasswordKey encryptionKey, PasswordKey hmacKey) throws CryptorException;
	
	/**
	 * Encrypts data.
	 * <br><br>
	 * <b>Note: this is intended to be used for testing only. Use encryptData(byte[], char[]) instead.</b>
	 * @param plaintext - The data to be encrypted.
	 * @param password
	 * @param encryptionSalt
	 * @param hmacSalt
	 * @param iv
	 * @return Encrypted data.
	 * @throws CryptorException
	 * @see #encryptData(byte[], char[])
	 */
	public byte[] encryptData(byte[] plaintext, char[] password, byte[] encryptionSalt, byte[] hmacSalt, byte[] iv) throws CryptorException;
	
	/**
	 * Decrypts data encrypted with a password.
	 * @param ciphertextContainer
	 *            The data to be decrypted.
	 * @param password
	 * @return The decrypted plaintext.
	 * @throws CryptorException
	 * @throws InvalidHMACException 
	 *             if the HMAC does not match.
	 */
	public byte[] decryptData(byte[] ciphertextContainer, char[] password) throws CryptorException, InvalidHMACException;
	
	/**
	 * Decrypts data encrypted with keys.
	 * <br><br>
	 * <b>Note: this can only be used if the data is not password based.</b>
	 * @param ciphertextContainer
	 *            The data to be decrypted.
	 * @param encryptionKey
	 * @param hmacKey
	 * @return The decrypted plaintext.
	 * @throws CryptorException
	 * @throws InvalidHMACException 
	 *             if the HMAC does not match.
	 */
	public byte[] decryptData(byte[] ciphertextContainer, SecretKey encryptionKey, SecretKey hmacKey) throws CryptorException, InvalidHMACException;
	
	/**
	 * Generates an encryption key and an HMAC key for the given password.
	 * @param password
	 * @return A dual key.
	 * @throws CryptorException
	 */
	public PasswordKey getPasswordKey(char[] password) throws CryptorException;
	
	/**
	 * Generates a single key for the given password.
	 * <br><br>
	 * <b>Note: this is intended to be used for testing only.</b>
	 * @param password
	 * @param salt
	 * @return The generated key.
	 * @throws CryptorException
	 */
	public SecretKey keyForPassword(char[] password, byte[] salt) throws CryptorException;
	
	/**
	 * Sets how many times the password-based key generation should iterate.
	 * @param pbkdfIterations
	 *            The number of iterations.
	 * @throws IllegalArgumentException
	 *             if a negative number is passed to this method.
	 */
	public void setPBKDFIterations(int pbkdfIterations);
	
	/**
	 * Gets the number of times the password-based key generation should iterate.
	 * @return The number of iterations.
	 */
	public int getPBKDFIterations();
	
	/**
	 * Gets the version number of the data format that this cryptor is configured to generate and understand.
	 * @return The version number.
	 */
	public int getVersionNumber();
}
