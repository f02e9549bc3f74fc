/*
 * Implements the RSA service with JCA classes and BouncyCastle PEM reading and writing. Keys move
 * in and out as PEM text, are wrapped in RsaKey, and each crypto method unwraps them by cast, so a
 * CryptoKey of any other class throws ClassCastException. Key generation needs the "BC" provider,
 * which CryptoManager registers before building this class.
 */
package tordalix.app.libs.crypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;

public class RsaServiceImpl implements RsaService {
	@Override
	public void generateKeyPair(File publicKeyFile, File privateKeyFile)
			throws FileNotFoundException, IOException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchProviderException {
		SecureRandom rng = new SecureRandom();
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA" , "BC");
		// With a 2048-bit modulus, each ciphertext and signature made with these keys is 256
		// bytes.
		gen.initialize(2048, rng);
		KeyPair keyPair = gen.generateKeyPair();
		
		PublicKey publicKey = keyPair.getPublic();
		
		PEMWriter pemWrt = new PEMWriter( new FileWriter( publicKeyFile ) );
		pemWrt.writeObject( publicKey );
		pemWrt.close();
		
		// the private key file holds the whole key pair
		pemWrt = new PEMWriter( new FileWriter( privateKeyFile ) );
		pemWrt.writeObject( keyPair );
		pemWrt.close();
	}

	@Override
	public CryptoKey loadPublicKey(File publicKeyFile)
			throws FileNotFoundException, IOException, ClassNotFoundException,
			InvalidKeySpecException, NoSuchAlgorithmException {
		PEMReader pemRd = new PEMReader( new FileReader( publicKeyFile ) );
		
		Key publicKey;
		try {
			// Takes the first PEM object, so a file whose first block is not a key fails with
			// ClassCastException.
			publicKey = (Key) pemRd.readObject();
		} finally {
			pemRd.close();
		}
		
		return new RsaKey(publicKey);
	}
	
	@Override
	public CryptoKey loadPublicKeyFromPem(String publicKeyPem) throws IOException,
			ClassNotFoundException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		PEMReader pemRd = new PEMReader( new StringReader( publicKeyPem ) );
		
		Key publicKey = (Key) pemRd.readObject();
		pemRd.close();        
		
		return new RsaKey(publicKey);
	}

	@Override
	public CryptoKey loadPrivateKey(File privateKeyFile)
			throws FileNotFoundException, IOException, ClassNotFoundException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		PEMReader pemRd = new PEMReader( new FileReader( privateKeyFile ) );
		
		// the file holds a key pair; take its private half
		PrivateKey privateKey;
		try {
			// A file holding only a private key rather than a pair fails this cast.
			privateKey = ((KeyPair) pemRd.readObject()).getPrivate();
		} finally {
			pemRd.close();
		}
		
		return new RsaKey(privateKey);
	}

	@Override
	public byte[] encrypt(byte[] plain, CryptoKey publicKey)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		// PKCS#1 v1.5 padding takes 11 bytes, so with a 2048-bit key plain may be at most 256 - 11
		// = 245 bytes; longer input throws IllegalBlockSizeException. The random padding makes
		// each ciphertext different for the same input.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init( Cipher.ENCRYPT_MODE, ((RsaKey) publicKey).getKey(), new SecureRandom() );
		return cipher.doFinal( plain );
	}

	@Override
	public byte[] decrypt(byte[] cipher, CryptoKey privateKey)
			throws IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher dec = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// A wrong key or altered ciphertext usually shows up here as BadPaddingException.
		dec.init( Cipher.DECRYPT_MODE, ((RsaKey) privateKey).getKey() );
		return dec.doFinal( cipher );
	}

	@Override
	public byte[] sign(byte[] data, CryptoKey privateKey)
			throws NoSuchAlgorithmException, InvalidKeyException,
			SignatureException {
		// The SHA-1 digest of data is signed with RSA; verify must use the same algorithm name for
		// the check to pass.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign( (PrivateKey) ((RsaKey) privateKey).getKey(), new SecureRandom() );
		signer.update( data );
		return signer.sign();
	}

	@Override
	public boolean verify(byte[] signaturedData, byte[] signature,
			CryptoKey publicKey) throws SignatureException, InvalidKeyException,
			NoSuchAlgorithmException {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initVerify( (PublicKey) ((RsaKey) publicKey).getKey() );
		signer.update( signaturedData );
		// A signature that does not match returns false; a malformed one may throw
		// SignatureException instead.
		return signer.verify( signature );
	}
}
