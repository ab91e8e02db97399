// Stand-in for gdx-video's VideoPlayerCreator. Its player plays nothing: play reports a video
// as big as the screen, it never has a frame, and start reports the video finished.
package com.badlogic.gdx.video;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class VideoPlayerCreator {
	public static VideoPlayer createVideoPlayer() {
		return new VideoPlayer() {
			private FileHandle file;
			private CompletionListener completionListener;
			private VideoSizeListener sizeListener;

			@Override
			public boolean play(FileHandle file) {
				this.file = file;
				if (sizeListener != null) sizeListener.onVideoSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				return true;
			}

			@Override
			public void start() {
				if (completionListener != null && file != null) completionListener.onCompletionListener(file);
				file = null;
			}

			@Override
			public boolean update() {
				// Always false here, while gdx-video's update returns true when a new frame is
				// ready to show.
				return false;
			}

			@Override
			public Texture getTexture() {
				return null;
			}

			@Override
			public boolean isPlaying() {
				return false;
			}

			@Override
			public int getCurrentTimestamp() {
				return 0;
			}

			@Override
			public int currentTime() {
				return 0;
			}

			@Override
			public void pause() {
			}

			@Override
			public void resume() {
			}

			@Override
			public void setOnCompletionListener(CompletionListener listener) {
				completionListener = listener;
			}

			@Override
			public void setOnVideoSizeListener(VideoSizeListener listener) {
				sizeListener = listener;
			}

			@Override
			public void dispose() {
			}
		};
	}
}
