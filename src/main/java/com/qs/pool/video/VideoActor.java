/*
 * Plays the bundled video kaichang.mp4 through a gdx-video player and draws its frames scaled to
 * the screen. When the player reports the frame size, the size listener sets the scale and the
 * centring offsets, sizes the actor and marks it prepared. draw advances the player every frame
 * and stretches the current texture to fill either the screen height or the screen width. The
 * other methods pass through to the player or report its state.
 */
package com.qs.pool.video;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.video.VideoPlayer;
import com.badlogic.gdx.video.VideoPlayerCreator;

import java.io.FileNotFoundException;

public class VideoActor extends Group {
	boolean prepared;
	private float widthScl = 0.0F;
	private float heightScl = 0.0F;
	private float offsetX = 0.0F;
	private float offsetY = 0.0F;
	private float videoAspect = 0.0F;
	private float screenAspect = 0.0F;
	public float v = 0.0F;

	private boolean drawn = false;

	/**
	 * Set to true by play.
	 */
	private boolean flag = false;
	VideoPlayer videoPlayer;

	public VideoActor() {
		videoPlayer = VideoPlayerCreator.createVideoPlayer();

		videoPlayer.setOnCompletionListener(new VideoPlayer.CompletionListener() {
			@Override
			public void onCompletionListener(FileHandle file) {
				Gdx.app.log("VideoTest", file.name() + " fully played.");
			}
		});
		videoPlayer.setOnVideoSizeListener(new VideoPlayer.VideoSizeListener() {
			@Override
			public void onVideoSize(float width, float height) {

				prepared = true;

				videoAspect = (width / height);
				screenAspect = ((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight());
				if (screenAspect < videoAspect) {
					// Video is wider than the screen, so it fills the height; e.g. a 720x1280
					// screen and 1920x1080 video give v ≈ 1.185, widthScl ≈ 2276 and offsetX ≈
					// -778, cropping both sides evenly.
					v = (Gdx.graphics.getHeight() / height);
					widthScl = (width * v);
					offsetX = ((Gdx.graphics.getWidth() - widthScl) / 2.0F);
					setSize(widthScl, Gdx.graphics.getHeight());
				} else {
					v = (Gdx.graphics.getWidth() / width);
					heightScl = (height * v);
					offsetY = ((Gdx.graphics.getHeight() - heightScl) / 2.0F);
					setSize(Gdx.graphics.getWidth(), heightScl);
				}
				// Centres the actor on the fixed point (360, 640), whatever size was just set.
				setPosition(360f, 640f, Align.center);
			}
		});
	}

	public void dispose() {
		videoPlayer.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Updated before the early returns, so decoding advances even on frames where nothing is
		// drawn.
		videoPlayer.update();

		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.flush();
		batch.getShader().begin();

		if (!videoPlayer.isPlaying()) {
			return;
		}

		Texture t = videoPlayer.getTexture();

		videoPlayer.getCurrentTimestamp();
		if (t == null) {
			return;
		}

		// Becomes true once a frame has been drawn, which isXx reports.
		drawn = true;

		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		// Drawing uses screen pixels and the precomputed offsets, not the actor's own position or
		// size.
		if (screenAspect < videoAspect)

		// 填充高度
		{
			batch.draw(t, offsetX, 0.0F, widthScl, h);
		} else {
			// 填充宽度
			batch.draw(t, 0.0F, offsetY, w, heightScl);
		}

		batch.flush();

	}

	public int getCurrentVideoTime() {
		return videoPlayer.currentTime();
	}

	public boolean isPlaying() {
		return videoPlayer.isPlaying();
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isXx() {
		return drawn;
	}

	public void pause() {
		videoPlayer.pause();
	}

	public void play() {
		try {
			flag = true;
			// A FileNotFoundException is caught and printed here, so callers are not told that
			// playback failed to start.
			videoPlayer.play(Gdx.files.internal("kaichang.mp4"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void resume() {
		videoPlayer.resume();
	}

	public void setCompeletListener(VideoPlayer.CompletionListener l) {
		videoPlayer.setOnCompletionListener(l);
	}

	public void start() {
		videoPlayer.start();
	}
}
