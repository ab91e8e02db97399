/*
 * download resets progress, sends a GET for site plus the path, reads the whole body into memory
 * while updating progress, writes it to the local file with the same path and posts the result to
 * done. Every outcome, whether success, a non-200 status, an exception, failure or cancellation,
 * ends in one call to done.
 */
package com.qs.utils.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.qs.pool.download.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Map downloads: fetches a file of the download site into the local store, one at a time, and
 * tells how far the running one has come.
 */
public class DownloadRelate {

	/** The download site; a mirror on this machine can stand in for it. */
	public String site = HttpHelper.S3SITE;
	/**
	 * Volatile because the network thread writes it while the render thread reads it.
	 */
	private volatile float progress;

	/** Progress of the running download, 0 to 100. */
	public float getProgress() {
		return progress;
	}

	/** Fetches site/path into the local file path; done gets the outcome on the render thread. */
	public void download(final String path, final Consumer<Boolean> done) {
		progress = 0;
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		// Only spaces are escaped; other characters in the path go into the URL unchanged.
		request.setUrl(site + "/" + path.replace(" ", "%20"));
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse response) {
				// A non-200 status returns before anything is read or written.
				if (response.getStatus().getStatusCode() != HttpStatus.SC_OK) {
					finish(false);
					return;
				}
				try {
					String length = response.getHeader("Content-Length");
					// Without a Content-Length header total is -1 and progress stays 0 until the
					// end; with 20000 bytes, the first 8192 read give 40.96.
					long total = length == null ? -1 : Long.parseLong(length);
					InputStream in = response.getResultAsStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						if (total > 0) progress = 100f * out.size() / total;
					}
					// false means any existing file at that path is overwritten rather than
					// appended to.
					Gdx.files.local(path).writeBytes(out.toByteArray(), false);
					progress = 100;
					finish(true);
				} catch (Exception e) {
					finish(false);
				}
			}

			@Override
			public void failed(Throwable t) {
				finish(false);
			}

			@Override
			public void cancelled() {
				finish(false);
			}

			private void finish(final boolean ok) {
				// Posting makes done run on the render thread, whatever thread the listener was
				// called on.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						done.accept(ok);
					}
				});
			}
		});
	}
}
