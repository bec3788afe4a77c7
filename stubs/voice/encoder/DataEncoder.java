// Stand-in for voice.encoder.DataEncoder of the sound-wave Wi-Fi provisioning library (not served by any
// registry): turns the text to send into the symbol string VoicePlayer plays, one hexadecimal digit
// (0-f) per half byte of the text's UTF-8 bytes.
package voice.encoder;

import java.nio.charset.Charset;

public class DataEncoder {

    public static String encodeString(String text) {
        StringBuilder symbols = new StringBuilder();
        for (byte b : text.getBytes(Charset.forName("UTF-8"))) {
            symbols.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return symbols.toString();
    }
}
