package com.qs.pool;

public class PoolSetting {
    public static int target = 1;

    //----------------------测试参数----------------------
    public static boolean debug = false;
    /**
     * When true, create() installs the crash handler and schedules the storage request.
     */
    public static boolean forcelog = false;

    /**
     * 显示用户id
     */
    public static boolean showab = false;

    /**
     * Debug flags below are all off by default; their comments give the meaning of true and false.
     */
    public static boolean debug1 = false; //是否可以网络请求走本地数据

    public static boolean debug2 = false;
    public static boolean debug3 = false; // 1 开启引导 0 关闭引导

	/*
	* 解锁所有关卡
	* 1:解锁 true
	* 0:上锁 false
	*/
    public static boolean debug4 = false;  // 1 解锁所有关卡 true 0 不解锁 false

    public static boolean debug5 = false;  // 1 开 影子记录 0 关 影子重放

    public static boolean debug6 = false;

    public static boolean debug7 = false;
    public static boolean debug8 = false;

    public static boolean debugProp = false;

}
