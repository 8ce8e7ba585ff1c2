package app.draws;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short confirmation sounds.
 */
public class SoundPlayer {
    private static ToneGenerator toneGenerator;

    /**
     * A 150 ms beep on the notification stream at full tone volume. The generator is made once and
     * reused for later beeps.
     */
    public static synchronized void playBeep() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
