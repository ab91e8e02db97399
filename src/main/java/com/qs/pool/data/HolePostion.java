/*
 * Plain holder for two point indices and a float percent; the constructor only copies its
 * arguments.
 */
package com.qs.pool.data;

public class HolePostion {
	public int pointleftindex;
	public int pointrightindex;
	public float percent;
	
	public HolePostion(int pointleftindex, int pointrightindex, float percent){
		this.pointleftindex = pointleftindex;
		this.pointrightindex = pointrightindex;
		this.percent = percent;
		
	}

	


}
