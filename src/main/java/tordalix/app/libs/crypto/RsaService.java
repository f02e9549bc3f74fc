/*
 * Declares the RSA operations: creating a key pair as files, loading keys from PEM, encrypting and
 * decrypting bytes, and signing and verifying.
 */
package tordalix.app.libs.crypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface RsaService {
	/**
	 * Writes the public key to the first file and the private key material to the second;
	 * loadPrivateKey is the reader for that second file.
	 */
	public void generateKeyPair(File publicKeyFile, File privateKeyFile) throws FileNotFoundException, IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException;
	
	public CryptoKey loadPublicKey(File publicKeyFile) throws FileNotFoundException, IOException, ClassNotFoundException, InvalidKeySpecException, NoSuchAlgorithmException;
	/**
	 * Same result as loadPublicKey, but parsed from PEM text already in memory, as CryptoManager
	 * does with a raw resource.
	 */
	public CryptoKey loadPublicKeyFromPem(String publicKeyPem) throws IOException, ClassNotFoundException, InvalidKeySpecException, NoSuchAlgorithmException;
	public CryptoKey loadPrivateKey(File privateKeyFile) throws FileNotFoundException, IOException, ClassNotFoundException, NoSuchAlgorithmException, InvalidKeySpecException;
	
	/**
	 * Encrypt with a public key and decrypt with the matching private key; both work on one RSA
	 * block, not a stream.
	 */
	public byte[] encrypt(byte[] plain, CryptoKey publicKey) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;
	public byte[] decrypt(byte[] cipher, CryptoKey privateKey) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;
	
	/**
	 * Sign with the private key and check with the public key; verify answers false on a mismatch
	 * rather than throwing.
	 */
	public byte[] sign(byte[] data, CryptoKey privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException;
	public boolean verify(byte[] signaturedData, byte[] signature, CryptoKey publicKey) throws SignatureException, InvalidKeyException, NoSuchAlgorithmException;
}
