package tordalix.app.libs.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RSA as the app joins it: CryptoManager's service and the shipped public key. */
@RunWith(RobolectricTestRunner.class)
public class RsaServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theShippedKeyEncryptsAndAKeyPairRoundTrips() throws Exception {
        RsaService rsa = CryptoManager.getService();
        byte[] plain = "client-key".getBytes(StandardCharsets.UTF_8);
        // the public key from the raw resource the app config names: one 2048-bit block
        assertEquals(256, rsa.encrypt(plain, CryptoManager.getKey(RuntimeEnvironment.getApplication())).length);

        File pub = tmp.newFile("public.pem"), priv = tmp.newFile("private.pem");
        rsa.generateKeyPair(pub, priv);
        CryptoKey publicKey = rsa.loadPublicKey(pub), privateKey = rsa.loadPrivateKey(priv);
        assertArrayEquals(plain, rsa.decrypt(rsa.encrypt(plain, publicKey), privateKey));
        byte[] signature = rsa.sign(plain, privateKey);
        assertTrue(rsa.verify(plain, signature, publicKey));
        assertFalse(rsa.verify("other".getBytes(StandardCharsets.UTF_8), signature, publicKey));
    }
}
