package app.util;

import android.util.Base64;

public abstract class XorDecoder {
    /**
     * Base64-decodes the text, then XORs byte i with key byte i mod (key length - 1). A one-byte
     * key gives a zero modulus and throws.
     */
    public static String decodeXor(String encryptedText, String secretKey) {
        byte[] decodedtext = Base64.decode(encryptedText, Base64.DEFAULT);
        int textLength = decodedtext.length;
        byte[] keybytea = secretKey.getBytes();
        byte[] result = new byte[textLength];
        // the last key byte is not used
        int keylength = keybytea.length - 1;
        for (int i = 0; i < textLength; i++) {
            result[i] = (byte) (decodedtext[i] ^ keybytea[(i % keylength)]);
        }

        return new String(result);

    }
}
