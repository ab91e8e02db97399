/*
 * Builds the StickActor for stick slot index. Type 0 entries name a node in the shared stick
 * layout; other types pass their own animation, effect, type and height.
 */
package com.qs.pool.panel;

import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataOne;

public class StickActorIniter {
	public static StickActor initStickActor(int index) {
		if (StickData.instance.sticks[index].effType == 0) {
			return new StickActor("ccs/sticks/allStick.json", StickData.instance.sticks[index].path, 0, 0);
		} else {
			StickDataOne sticksi = StickData.instance.sticks[index];
			return new StickActor(sticksi.aniPath, sticksi.effPath, sticksi.effType, sticksi.effHeight);
		}
	}
}
