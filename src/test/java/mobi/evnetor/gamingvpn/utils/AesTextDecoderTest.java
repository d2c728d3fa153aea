/*
 * Encrypts a known three-line conf with AES/CBC/PKCS5Padding, using the decoder's own key and IV
 * from CipherConfig, and Base64-encodes it. It then checks that decryptLines gives back the lines
 * split on "\n", in order.
 */
package mobi.evnetor.gamingvpn.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import java.util.Arrays;
import javax.crypto.Cipher;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AesTextDecoderTest extends AppTestBase {
    /** A server's conf arrives as Base64 of AES/CBC text; it is read back line by line. */
    @Test
    public void decryptsConfIntoLines() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, AesTextDecoder.CipherConfig.INSTANCE.getKeySpec(), AesTextDecoder.CipherConfig.INSTANCE.getIvSpec());
        // Base64.DEFAULT wraps long output and ends it with a newline, which decryptLines has to
        // accept.
        String conf = Base64.encodeToString(cipher.doFinal("client\nremote 127.0.0.2 1194\nproto udp".getBytes()), Base64.DEFAULT);
        assertEquals(Arrays.asList("client", "remote 127.0.0.2 1194", "proto udp"), AesTextDecoder.decryptLines(RuntimeEnvironment.getApplication(), conf));
    }
}
