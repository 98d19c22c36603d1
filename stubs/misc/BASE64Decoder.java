package misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Stands in for the old sun.misc-style BASE64Decoder that the app imports: decodes base64 text,
 * line breaks allowed, through java.util.Base64's MIME decoder.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
