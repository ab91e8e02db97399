/*
 * Drives LoadingProcessGroup through the frame loop for several loaded shares and checks how many
 * blocks are set and where the next frame will start.
 */
package com.qs.kw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadingProcessGroupTest {

	/** The loop LoadingScreen.render runs each frame for the loaded share timeall. */
	private static int frame(LoadingProcessGroup group, int start, float timeall) {
		// Truncates the share to tenths: 0.57 gives 5.
		int end = (int) (timeall * 10);
		for (int i = start; i <= end; i++) {
			start = group.setProcess(start, end);
		}
		return start;
	}

	@Test
	public void blocksFollowTheLoadedTenthsAndAreSetOnce() {
		LoadingProcessGroup group = new LoadingProcessGroup();
		int start = frame(group, 0, 0f);
		assertEquals(0, group.getProcess());
		assertEquals(1, start);
		start = frame(group, start, 0.57f);
		assertEquals(5, group.getProcess());
		assertEquals(6, start);
		// 0.58 still gives 5, below the start of 6, so the loop does not run and start is
		// unchanged.
		start = frame(group, start, 0.58f);
		assertEquals(6, start);
		start = frame(group, start, 1f);
		assertEquals(LoadingProcessGroup.COUNT, group.getProcess());
		assertEquals(11, start);
	}
}
