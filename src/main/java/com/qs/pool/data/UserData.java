/*
 * Keeps the player's settings and counters in the preference store "PGuser" and shares one
 * instance through data, which init() creates. The constructor loads every stored value, so
 * StickData.instance and AbTestData.instance must already exist. Each setter and counter method
 * updates the field, writes the key and flushes at once. setMusic and setSound also tell
 * SoundPlayer about the change.
 */
package com.qs.pool.data;

import com.qs.data.PreferencesData;
import com.qs.pool.sound.SoundPlayer;

public class UserData extends PreferencesData {

    public static UserData data;

    public static void init() {
        data = new UserData();
    }

    public UserData() {
        super("PGuser");


        // the stored value is the stick's oldId; map it back to its current index
        int stickId = getInteger("stick_choosen", 0);
        for (int i = 0; i < StickData.instance.sticks.length; i++) {
            if (StickData.instance.sticks[i].oldId == stickId) {
                stick_choosen = i;
                break;
            }
        }

        // If no stick's oldId matches, stick_choosen keeps its initial 0. This clamp then keeps it
        // at or below the last index.
        stick_choosen = Math.min(stick_choosen, StickData.instance.sticks.length - 1);
        music = getBoolean("music", false);
        sound = getBoolean("sound", true);

        freeExtendCount = getInteger("freeExtendCount", 0);
        freeMoveCount = getInteger("freeMoveCount", 0);

        username = getString("username", "");
        // When the key has never been stored, the A/B test setting supplies the default.
        resetStars = getBoolean("resetStars", AbTestData.instance.resetStars);
        flush();
    }

    /**
     * These initializers run before the constructor body, which then overwrites them from storage.
     * As a result, music reads false when it was never saved.
     */
    public boolean music = true;
    public boolean sound = true;
    public String username = "";

    private int stick_choosen = 0;
    public int freeExtendCount;
    public int freeMoveCount;
    public boolean resetStars;

    public void addFreeExtendCount() {

        // The pre-increment means the stored value is the new count.
        putInteger("freeExtendCount", ++freeExtendCount);
        flush();

    }

    public void addFreeMoveCount() {

        putInteger("freeMoveCount", ++freeMoveCount);
        flush();

    }

    /**
     * When nothing has been saved, this returns the current time, so the user reads as active now.
     */
    public long getLastActiveTime() {
        return getLong("lastActiveTime", System.currentTimeMillis());
    }

    public int getStick_choosen() {
        return stick_choosen;
    }

    public void setMusic(boolean music) {
        this.music = music;
        SoundPlayer.instance.changemusic(music);
        putBoolean("music", music);
        flush();
    }

    public void setResetStars(boolean resetStars) {
        this.resetStars = resetStars;
        putBoolean("resetStars", resetStars);
        flush();

    }

    public void setSound(boolean sound) {
        this.sound = sound;
        SoundPlayer.instance.changesound(sound);
        putBoolean("sound", sound);
        flush();
    }

    /**
     * The oldId is persisted instead of the index so that the constructor's lookup can map it
     * back. The index must be valid for sticks.
     */
    public void setStick_choosen(int stick_choosen) {
        this.stick_choosen = stick_choosen;
        System.out.println("oldId==" + StickData.instance.sticks[stick_choosen].oldId);
        putInteger("stick_choosen", StickData.instance.sticks[stick_choosen].oldId);
        flush();
    }

    public void setUsername(String username) {
        this.username = username;
        putString("username", username);
        flush();
    }

    /**
     * At 0 this method does nothing, so it never drives the count below zero.
     */
    public void subFreeExtendCount() {

        if (freeExtendCount > 0) {
            freeExtendCount--;
            putInteger("freeExtendCount", freeExtendCount);
            flush();
        }

    }

    public void subFreeMoveCount() {

        if (freeMoveCount > 0) {
            freeMoveCount--;
            putInteger("freeMoveCount", freeMoveCount);
            flush();
        }

    }

}
