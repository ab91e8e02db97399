/*
 * Holds one item entry: a type, a level, and three weights, where rates[i] is its weight in draw
 * round i.
 */
package com.qs.pool.data.challenge;

public class ItemData {
	
	// ÃÆÆ·ÀàĞÍ

	public int type;
	
	// ÃÆÆ·¼¶±ğ£¬1£¬2£¬3¼¶
	public int level;
	
	// Õâ¸öÃÆÆ·³öÏÖ¸ÅÂÊ
	public int[] rates = new int[3];
	
	public ItemData(int type, int level, int rate1, int rate2, int rate3) {
		this.type = type;
		this.level = level;
		rates[0] = rate1;
		rates[1] = rate2;
		rates[2] = rate3;
	}

}
