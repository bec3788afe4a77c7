// Stand-in for voice.encoder.VoicePlayer of the sound-wave Wi-Fi provisioning library (not served by any
// registry). It plays nowhere: it keeps the carrier frequencies, the symbols being played and whether it
// is playing; play() is refused (false) for symbols outside the frequencies set.
package voice.encoder;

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
        return true;
    }

    public void stop() {
        playing = null;
    }
}
