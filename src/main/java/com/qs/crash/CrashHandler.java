/*
 * Logs uncaught exceptions to a local file before passing them on: each crash appends the time,
 * thread name and stack trace to crash.log, then the earlier default handler runs.
 */
package com.qs.crash;

import com.badlogic.gdx.Gdx;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Uncaught-exception handler installed with PoolSetting.forcelog: appends the crash with its stack
 * trace to crash.log in the local files, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Read when the instance is created, so the handler chained to is whichever default existed at
	 * that moment.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			StringWriter text = new StringWriter();
			PrintWriter writer = new PrintWriter(text);
			writer.println(new Date() + " " + thread.getName());
			throwable.printStackTrace(writer);
			writer.flush();
			Gdx.files.local("crash.log").writeString(text.toString(), true);
		} catch (Exception e) {
			// A failed write is only printed, so the crash still reaches the previous handler.
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		} else {
			throwable.printStackTrace();
		}
	}
}
