package com.ixtatec.assistant;

import com.ixtatec.assistant.sdk.bean.ConfigBean;

public class GameConfig {
    public static  String gamePackageName = "com.locojoy.buriedtown";
    /**
     * 游戏配置
     */
    public static ConfigBean.ConfigData gameConfig = null;
    public static boolean isGameLaunched = false;
    public static boolean isRestoreEnabled = false;
}
