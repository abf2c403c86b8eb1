/*
 * Loads every game sound into one SoundPool when constructed and plays them on request at the
 * device's current music volume, but only if sounds are turned on in Settings. Each load returns a
 * sample id that is stored in a public static field, so callers pass, for example, Sounds.PUT_CARD
 * to play. Constructing another instance overwrites these ids with those of its own pool. release
 * frees the pool.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sounds {
    public static int SHUFFLE_CARDS;
    public static int PICK_CARD;
    public static int SWOOSH_CARD;
    public static int PUT_CARD;
    public static int GET_CARDS;
    public static int LOSE_POINT;
    public static int GET_POINT;
    public static int WIN_GOOD;
    public static int ERROR;
    public static int TAKE_TWO;
    public static int FINISHED;
    public static int CHOOSE_COLOR;
    public static int LAST_ONE;
    public static int SIT_OUT;
    private int soundID;
    boolean plays = false, loaded = false;
    float actVolume, maxVolume, volume;
    AudioManager audioManager;
    private SoundPool soundPool;
    private Context context;
    Settings settings;

    public Sounds(Context context) {
        this.context = context;
        settings = new Settings(context);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Allows up to 100 streams at once on the music stream.
        soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        // load returns the sample id at once and decodes the sound in the background. Every sound
        // is loaded with the same priority, 1.
        PUT_CARD = soundPool.load(context, R.raw.cards_put, 1);
        SHUFFLE_CARDS = soundPool.load(context, R.raw.cards_shuffle, 1);
        GET_CARDS = soundPool.load(context, R.raw.cards_get, 1);
        ERROR = soundPool.load(context, R.raw.error, 1);
        GET_POINT = soundPool.load(context, R.raw.get_point, 1);
        LOSE_POINT = soundPool.load(context, R.raw.get_points_other, 1);
        PICK_CARD = soundPool.load(context, R.raw.cards_pick, 1);
        SWOOSH_CARD = soundPool.load(context, R.raw.cards_swosh, 1);
        WIN_GOOD = soundPool.load(context, R.raw.good, 1);
        TAKE_TWO = soundPool.load(context, R.raw.take_two, 1);
        FINISHED = soundPool.load(context, R.raw.finished, 1);
        CHOOSE_COLOR = soundPool.load(context, R.raw.change, 1);
        LAST_ONE = soundPool.load(context, R.raw.last_one, 1);
        SIT_OUT = soundPool.load(context, R.raw.sit_out, 1);
    }

    public void play(int sound) {
        // The setting is read on each call, so turning sounds off takes effect without creating a
        // new instance.
        if (!settings.isUseSounds()) {
            return;
        }
        actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both values are floats, so the division is not truncated. For example, stream volume 5
        // of a maximum 15 gives about 0.33, used for both the left and right channels.
        volume = actVolume / maxVolume;
        // Priority 1; loop 0 plays the sample once; rate 1f is normal speed.
        soundPool.play(sound, volume, volume, 1, 0, 1f);
    }

    public void release() {
        soundPool.release();
    }
}
