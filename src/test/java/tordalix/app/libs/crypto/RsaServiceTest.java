package tordalix.app.libs.crypto;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RSA as the app's otp_key rests on it: CryptoManager's service and the shipped public key. */
@RunWith(RobolectricTestRunner.class)
public class RsaServiceTest {

    @Test
    public void theShippedKeyEncryptsTheClientKey() throws Exception {
        RsaService rsa = CryptoManager.getService();
        byte[] plain = "client-key".getBytes(StandardCharsets.UTF_8);
        // the public key from the raw resource the app config names: one 2048-bit block
        assertEquals(256, rsa.encrypt(plain, CryptoManager.getKey(RuntimeEnvironment.getApplication())).length);
    }
}
