/*
 * Marker type with no methods, used by the RSA service to pass keys around.
 */
package tordalix.app.libs.crypto;

public interface CryptoKey { 
}
