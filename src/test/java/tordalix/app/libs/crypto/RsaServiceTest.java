package tordalix.app.libs.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RsaServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keyPairFilesEncryptDecryptSignAndVerify() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        RsaService rsa = new RsaServiceImpl();
        File pub = tmp.newFile("public.pem"), priv = tmp.newFile("private.pem");
        rsa.generateKeyPair(pub, priv);

        CryptoKey publicKey = rsa.loadPublicKey(pub), privateKey = rsa.loadPrivateKey(priv);
        byte[] plain = "client-key".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(plain, rsa.decrypt(rsa.encrypt(plain, publicKey), privateKey));

        byte[] signature = rsa.sign(plain, privateKey);
        assertTrue(rsa.verify(plain, signature, publicKey));
        assertFalse(rsa.verify("other".getBytes(StandardCharsets.UTF_8), signature, publicKey));
    }
}
