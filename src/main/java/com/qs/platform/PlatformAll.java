/*
 * Holds the platform service objects that the game calls; a platform subclass fills them in.
 */
package com.qs.platform;

import com.qs.utils.platform.DownloadRelate;

/*
 * 所有平台相关特性功能的调用都通过这个类的实例
 */
public class PlatformAll {
	// 连接相关接口
	public DownloadRelate downloadRelate;
	// 一些设备相关接口
	public DoodleHelper doodleHelper;
	public Doodle doodle;
}
