// Small replacement for the BASE64Encoder library class, written from this app's call: the work is done by java.util.Base64.
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    /** Base64 text in lines of 76 characters, each line ended by a newline. */
    public String encodeBuffer(byte[] bytes) {
        if (bytes.length == 0) return "";
        return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(bytes) + "\n";
    }
}
