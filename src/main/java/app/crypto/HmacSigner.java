/*
 * Computes an HMAC of a message under a secret key and returns it as a lowercase hex string. sign
 * starts hmacWithRetry at attempt 0. On any exception that method logs and calls itself with
 * attempt + 1, and attempt 2 returns null at once, so at most two computations run. sign turns
 * that null into a GeneralSecurityException, and toHex only formats the MAC bytes.
 */
package app.crypto;

import com.helpshift.util.Logger;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.bridge.StringDecoder;

public class HmacSigner {
    // Tries a second time after a failure and gives up after that.
    private String hmacWithRetry(String message, String secret, int attempt) {
        String algorithm = StringDecoder.decode(4105);
        String charsetName = StringDecoder.decode(4106);

        // Attempts 0 and 1 compute; the recursive call made after attempt 1 fails lands here and
        // yields null.
        if (attempt > 1) {
            return null;
        }

        String response = null;
        try {
            byte[] keyBytes = secret.getBytes(charsetName);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes(charsetName));

            response = toHex(rawHmac);

        } catch (Exception e) {
            String attemptLabel = StringDecoder.decode(4107);
            String messagePrefix = StringDecoder.decode(4108);
            String logTag = StringDecoder.decode(4109);

            // The first failure (attempt 0) is logged as a warning and the second (attempt 1) as
            // an error.
            if (attempt == 1) {
                Logger.error(logTag, messagePrefix + e.getLocalizedMessage() + attemptLabel + attempt, e);
            } else {
                Logger.warn(logTag, messagePrefix + e.getLocalizedMessage() + attemptLabel + attempt, e);
            }
            response = hmacWithRetry(message, secret, attempt + 1);
        }
        return response;
    }

    private String toHex(byte[] bytes) {
        char[] chars = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255, e.g. -1 becomes 255, written as
            // "ff"; 0x0A is written as "0a".
            int byteAsInt = bytes[i] & 0xFF;
            int firstDigitIdx = i * 2;
            hexChars[firstDigitIdx] = chars[byteAsInt >>> 4];
            hexChars[firstDigitIdx + 1] = chars[byteAsInt & 0xF];
        }
        return new String(hexChars);
    }

    public String sign(String message, String secret) throws GeneralSecurityException {
        String hash = hmacWithRetry(message, secret, 0);
        if (hash == null) {
            throw new GeneralSecurityException();
        } else {
            return hash;
        }
    }
}
