/*
 * Plays game audio through a single shared instance made by init, taking Music and Sound objects
 * from the shared asset manager. It tracks two looping music tracks: the main track, gated by the
 * music flag, and a second loop, gated by the sound flag. Each track remembers its asset name, so
 * asking again for the same name leaves it playing. One-shot sounds are gated by the sound flag,
 * and two playsound overloads submit playback to a background executor. pause and stop act on both
 * tracks, while resume restarts both only when music is on.
 */
package com.qs.pool.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.qs.assets.MyAssets;

public class SoundPlayer {
	public static SoundPlayer instance;
	
	private final AsyncExecutor asyncExecutor;
	
	Music musicplaying;
	String musicplayingname;
	Music loop2mus;
	String loop2str;
	boolean music,sound;

	public SoundPlayer(boolean music,boolean sound) {
		
		this.music = music;
		this.sound = sound;
		
		// Up to 100 submitted playback tasks may run at the same time on the executor's thread
		// pool.
		asyncExecutor = new AsyncExecutor(100);
	}

	public static void init(boolean music,boolean sound) {
		instance = new SoundPlayer(music,sound);
	}
	
	/**
	 * Turning music off stops the main track but keeps its reference, so turning it back on can
	 * loop it again without reloading.
	 */
	public void changemusic(boolean ischange) {
		music = ischange;
		if(ischange) {
			if(musicplaying != null) {
				musicplaying.setLooping(true);
				musicplaying.play();
			}
		}else {
			if(musicplaying != null)
				musicplaying.stop();
		}
	}
	
	/**
	 * Works like changemusic, but for the second loop, and is keyed to the sound flag instead.
	 */
	public void changesound(boolean ischange) {
		sound = ischange;
		if(sound) {
			if(loop2mus != null) {
				loop2mus.setLooping(true);
				loop2mus.play();
			}
		}else {
			if(loop2mus != null)
				loop2mus.stop();
		}
	}

	/**
	 * Repeating the current name returns early, so the loop is not restarted; null or an empty
	 * name clears it. The asset must already be loaded.
	 */
	public void loop2(String str) {
		if (str != null && str.equals(loop2str))
			return;
		if (loop2mus != null) {
			loop2mus.stop();
		}
		loop2str = str;
		if (str == null || str.equals("")) {
			loop2mus = null;
		} else {
			loop2mus = MyAssets.getManager().<Music> get(str);
			// With sound off, the track is still remembered, so changesound(true) can start it
			// later.
			if(!sound)return;
			loop2mus.setVolume(1f);
			loop2mus.setLooping(true);
			loop2mus.play();
		}
	}
	
	public void loopMuisc(String str) {
		// A requested track that is not loaded yet is loaded synchronously before it is played.
		if(!MyAssets.getManager().isLoaded(str)) {
			MyAssets.getManager().load(str, Music.class);
			MyAssets.getManager().finishLoading();
		}
		loopMuisc(str, MyAssets.getManager());
	}

	public void loopsound(String str) {
		if(!sound)return;
		if (MyAssets.getManager().isLoaded(str))
			MyAssets.getManager().<Sound> get(str).loop();
	}

	public void pause() {
		if ((musicplaying != null && musicplaying.isPlaying()))
			musicplaying.pause();
		if (loop2mus != null && loop2mus.isPlaying())
			loop2mus.pause();
	}
	public void playmusic(String str) {
		if(!sound)return;
		if (MyAssets.getManager().isLoaded(str))
			MyAssets.getManager().<Music> get(str).play();
	}
	
	public void playsound(final String sdstr) {
		if(!sound)return;
		if (MyAssets.getManager().isLoaded(sdstr)) {
			asyncExecutor.submit(new AsyncTask<Void>() {
				@Override
				public Void call() throws Exception {
					MyAssets.getManager().<Sound> get(sdstr).play(1f);
					return null;
				}
			});
		}
	}
	
	/**
	 * Returns the instance id from Sound.play, or -1 when sound is off or the asset is not loaded.
	 */
	public long playsoundAs(String str) {
		System.out.println("SOUND "+str);
		if(!sound)return -1;
		if (MyAssets.getManager().isLoaded(str))
			return MyAssets.getManager().<Sound> get(str).play(1f);
		return -1;
	}
	
	private long ballBumpTime;
	public void resume() {
		// Both tracks wait on the music flag here, including the second loop.
		if(!music)return;
		if (musicplaying != null)
			musicplaying.play();
		if (loop2mus != null )
			loop2mus.play();
	}

	public void stop() {
		if ((musicplaying != null && musicplaying.isPlaying()))
			musicplaying.stop();
		if (loop2mus != null && loop2mus.isPlaying())
			loop2mus.stop();
	}
	public void stopSoundAs(String str) {
		if (MyAssets.getManager().isLoaded(str))
			MyAssets.getManager().<Sound> get(str).stop();
	}
	public void stopsound(String str) {
		stopSoundAs(str);
	}
	
	public void playsound(final String sdstr, final float vol) {
		if(!sound)return;
		// The timestamp updates only when a bump passes. For example, bumps at 1000, 1050 and 1100
		// ms play, are dropped and play, since the gaps to the last played bump are 50 and 100.
		if(sdstr.contains("Ball_Bump")) {
			//使得碰撞声音每隔0.1s播放一次
			long now = System.currentTimeMillis();
			if(now>ballBumpTime&& now -ballBumpTime<100) {
				return;
			}
			ballBumpTime = now;
		}
		if (MyAssets.getManager().isLoaded(sdstr)) {
			asyncExecutor.submit(new AsyncTask<Void>() {
				@Override
				public Void call() throws Exception {
					MyAssets.getManager().<Sound> get(sdstr).play(vol);
					return null;
				}
			});
		}
	}


	/**
	 * Same flow as loop2, but it uses the given manager and the music flag; with music off, the
	 * track is stored for changemusic(true).
	 */
	public void loopMuisc(String str,AssetManager manager) {
		if (str != null && str.equals(musicplayingname))
			return;
		if (musicplaying != null)
			musicplaying.stop();
		musicplayingname = str;
		if (str == null || str.equals("")) {
			musicplaying = null;
		} else {
			musicplaying = manager.<Music> get(str);
			if(!music)return;
			musicplaying.setVolume(1f);
			musicplaying.setLooping(true);
			musicplaying.play();
		}
	}

	public void playsoundAs(String str,float vol) {
		if(!sound)return;
		if (MyAssets.getManager().isLoaded(str))
			MyAssets.getManager().<Sound> get(str).play(vol);
	}

	/**
	 * Plays the given Sound object directly on the calling thread, without a manager lookup.
	 */
	public void playsound(Sound sound, float f) {
		if(!this.sound)return;
		sound.play(f*1f);
	}
}
