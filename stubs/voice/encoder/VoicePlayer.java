// Stand-in for voice.encoder.VoicePlayer of the sound-wave Wi-Fi provisioning library (not served by any
// registry). It keeps the carrier frequencies, the symbols being played and whether it is playing, and
// plays the symbols to the air ("voice\0symbols", UDP to calvanix.lan.host, port 24230) where a device
// waiting to be set up listens; play() is refused (false) for symbols outside the frequencies set.
package voice.encoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class VoicePlayer {
    private int[] freqs = new int[0];
    private String playing;
    private int playCount;
    private int muteInterval;

    public VoicePlayer() {
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    public boolean play(String symbols, int playCount, int muteInterval) {
        for (int i = 0; i < symbols.length(); i++) {
            if (Character.digit(symbols.charAt(i), 16) < 0 || Character.digit(symbols.charAt(i), 16) >= freqs.length) {
                return false;
            }
        }
        this.playing = symbols;
        this.playCount = playCount;
        this.muteInterval = muteInterval;
        air("voice\0" + symbols);
        return true;
    }

    public void stop() {
        playing = null;
    }

    /** One datagram on the air where a device waiting to be set up listens: UDP to calvanix.lan.host, port 24230. */
    private static void air(String text) {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] b = text.getBytes("UTF-8");
            socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(System.getProperty("calvanix.lan.host", "127.0.0.1")), 24230));
        } catch (IOException e) {
            // nobody hears it
        }
    }
}
