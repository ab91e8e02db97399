/*
 * Draws three items of different types from a fixed weighted table. Round i picks one entry using
 * each entry's rates[i] as its weight, then removes every entry of the chosen type so that later
 * rounds must pick other types. A one-shot debug filter set on GameStateDataChallenge can first
 * cut the table down to chosen types.
 */
package com.qs.pool.data.challenge;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.engine.challenge.GameStateDataChallenge;

public class ItemDataList {
	
	static ItemData[] itemData = new ItemData[] {
		new ItemData(1, 1, 7, 4, 2),
		new ItemData(1, 2, 4, 7, 4),
		new ItemData(1, 3, 2, 2, 7),
		
		new ItemData(2, 1, 7, 4, 2),
		new ItemData(2, 2, 4, 7, 4),
		new ItemData(2, 3, 2, 2, 7),
		
		new ItemData(3, 1, 7, 4, 2),
		new ItemData(3, 2, 4, 7, 4),
		new ItemData(3, 3, 2, 2, 7),
		
		new ItemData(4, 1, 7, 4, 2),
		new ItemData(4, 2, 4, 7, 4),
		new ItemData(4, 3, 2, 2, 7),
		
		new ItemData(5, 1, 7, 4, 2),
		new ItemData(5, 2, 4, 7, 4),
		new ItemData(5, 3, 2, 2, 7),
		
		new ItemData(6, 1, 7, 4, 2),
		new ItemData(6, 2, 4, 7, 4),
		new ItemData(6, 3, 2, 2, 7),
		
		new ItemData(7, 1, 7, 4, 2),
		new ItemData(7, 2, 4, 7, 4),
		new ItemData(7, 3, 2, 2, 7),
		
		new ItemData(8, 0, 3, 3, 3),
		new ItemData(9, 0, 3, 3, 3),
		new ItemData(10, 0, 3, 3, 3)
	};
	
	// ³éÈ¡3¸öÕâÑùµÄÃÆÆ·
	public static ItemData[] pickItems() {
		ItemData[] re = new ItemData[3];
		Array<ItemData> list = new Array<ItemData>(itemData);
		if (GameStateDataChallenge.instance != null && GameStateDataChallenge.instance.debugItem) {
			// The flag is cleared before filtering, so the type filter applies to this one call
			// only.
			GameStateDataChallenge.instance.debugItem = false;
			for (int i = list.size - 1; i >= 0; i--) {
				if (!GameStateDataChallenge.instance.debugItemI.contains(list.get(i).type)) {
					list.removeIndex(i);
				}
			}
		}
		
		for (int i = 0; i < 3; i++) {
			int total = 0;
			for (ItemData itemData : list) {
				total += itemData.rates[i];
			}
			for (ItemData itemData : list) {
				// MathUtils.random(total) returns 0..total inclusive. Each entry takes the draw if
				// it falls below that entry's weight, and otherwise its weight is taken off the
				// remainder. In round 0 on the full table the total is 100 (7 types × 13 + 3 × 3),
				// so the first entry wins on 0..6, which is 7 of 101 outcomes.
				if (MathUtils.random(total) < itemData.rates[i]) {
					re[i] = itemData;
					break;
				}
				total -= itemData.rates[i];
			}
			// Because the draw can equal total, every entry may be passed over; the first
			// remaining entry is then used.
			if (re[i] == null) {
				re[i] = list.get(0);
			}
			for (int j = list.size - 1; j >= 0; j--) {
				if (list.get(j).type == re[i].type) {
					list.removeIndex(j);
				}
			}
		}
		return re;
	}

}
