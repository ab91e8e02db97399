/*
 * Holds one map's path, total count, region ids, title, and download flag and path. The shorter
 * constructors pass null for path, regions and ccspath and false for download.
 */
package com.qs.pool.screen;

import com.qs.pool.PoolSetting;
import com.qs.pool.data.AbTestData;

public class MapData {
	private String title;
	public int[] regions;
	public int all;
	public String path;
	public boolean download;
	public String ccspath;

	public MapData(String path, int all, int[] regions, String title) {
		this(path, all, regions, title, false, null);
	}

	public String getTitle() {
		// When PoolSetting.showab is on, the A/B test group is appended to the title. An onTest of
		// -1 adds nothing, 1 to 3 add (A), (B) or (C), and any other value adds (?).
		if(PoolSetting.showab){
			String abTip = AbTestData.instance.onTest == -1 ? "" : AbTestData.instance.onTest == 1 ? "(A)" : AbTestData.instance.onTest == 2 ? "(B)" : AbTestData.instance.onTest == 3 ? "(C)"
					: "(?)";
			return title + abTip ;
		}
		return title;
	}

	public MapData(int all, String title) {
		this(null, all, null, title, false, null);
	}

	public MapData(String path, int all, int[] regions, String title, boolean download, String ccspath) {
		this.path = path;
		this.all = all;
		this.regions = regions;
		this.title = title;
		this.download = download;
		this.ccspath = ccspath;
	}
}
