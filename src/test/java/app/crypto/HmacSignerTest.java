package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.GeneralSecurityException;

import app.bridge.StringDecoder;

/**
 * Request signing stops here: the MAC algorithm and the charset are hidden, so both attempts fail
 * and sign gives up with a GeneralSecurityException.
 */
@RunWith(RobolectricTestRunner.class)
public class HmacSignerTest {

    @Test
    public void signingTriesTwiceThenThrowsWhileTheAlgorithmIsHidden() {
        try {
            new HmacSigner().sign("message", "secret");
            fail();
        } catch (GeneralSecurityException expected) {
            assertEquals(2, ShadowLog.getLogsForTag(StringDecoder.decode(4109)).size());
        }
    }
}
