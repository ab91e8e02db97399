// Stand-in for gdx-video's VideoPlayer, with the members VideoActor calls; decoding a video is a
// device thing, so the player made by VideoPlayerCreator plays nothing.
package com.badlogic.gdx.video;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import java.io.FileNotFoundException;

public interface VideoPlayer extends Disposable {
	interface CompletionListener {
		void onCompletionListener(FileHandle file);
	}

	interface VideoSizeListener {
		void onVideoSize(float width, float height);
	}

	boolean play(FileHandle file) throws FileNotFoundException;

	void start();

	boolean update();

	Texture getTexture();

	boolean isPlaying();

	int getCurrentTimestamp();

	int currentTime();

	void pause();

	void resume();

	void setOnCompletionListener(CompletionListener listener);

	void setOnVideoSizeListener(VideoSizeListener listener);

	void dispose();
}
