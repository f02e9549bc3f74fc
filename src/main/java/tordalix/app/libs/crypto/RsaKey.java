/*
 * Holds a JCA Key for the RSA service, which unwraps it on each use.
 */
package tordalix.app.libs.crypto;

import java.security.Key;

public class RsaKey implements CryptoKey {
	private Key key;
	
	public RsaKey(Key key) {
		this.key = key;
	}
	
	public Key getKey() {
		return key;
	}
}
