package ad.adapter;

import android.media.MediaPlayer;

public final class PlayerCallbackPoster implements PlayerCallback {
    public final PlayerCallback delegate;

    public PlayerCallbackPoster(PlayerCallback playerCallback) {
        this.delegate = playerCallback;
    }

    @Override // ad.adapter.PlayerCallback
    public final void notifyPlayer(PlayerEvent playerEvent, MediaPlayer mediaPlayer) {
        ThreadPoster.post(new PlayerCallbackRunnable(this, playerEvent, mediaPlayer));
    }
}
