/*
 * Plays one bundled sound resource at a time through the MMAPI Manager, closing the previous
 * player before starting a new one. The enabled, looping and volume settings persist across calls
 * and are applied to each new player. A failure while creating or starting a player only releases
 * it.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound {

    private Player player = null;

    private boolean enabled = true;

    private boolean looping = true;

    private int volume = 100;

    // a name without a leading slash is found beside this class, as Class.getResourceAsStream does
    public final void play(String name, int loops) {
        // Releasing before the enabled check means a play call made while sound is off still stops
        // whatever is playing.
        release();
        if (!enabled) {
            return;
        }
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(name),
                    name.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
            player.realize();
            // With looping off the loop count is forced to 1 whatever loops asks for.
            player.setLoopCount(looping ? loops : 1);
            // Runs after realize so the player can hand out its VolumeControl, and reapplies the
            // stored level to the new player.
            setVolume(volume);
            player.start();
        } catch (Exception e) {
            // no audio device on this machine: the game goes on without sound
            release();
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                Log.info(e.toString());
            }
        }
    }

    public final void release() {
        if (player != null) {
            stop();
            player.close();
            // Clearing the field makes later stop and release calls do nothing until play creates
            // a new player.
            player = null;
        }
    }

    public final void setVolume(int volume) {
        this.volume = volume;
        if (player != null) {
            // The level is stored even if no player or control exists, so the next play applies
            // it; VolumeControl takes levels from 0 to 100.
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        }
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
