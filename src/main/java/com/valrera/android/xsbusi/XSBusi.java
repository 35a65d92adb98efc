package com.valrera.android.xsbusi;

import android.content.Context;

import com.valrera.android.xsbusi.service.CashRedPacketService;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.service.InitConfigService;

/**
 * The start that the game calls: keeps the application context and has each service check its
 * config.
 */
public class XSBusi {
    public static Context context;

    public static void init(Context context) {
        XSBusi.context = context.getApplicationContext();
        ServiceManager.clear();  //每次初始化都重新创建服务
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
        ServiceManager.getService(CashRedPacketService.class).checkConfigUpdate();
        ServiceManager.getService(DeepService.class).checkConfigUpdate();
    }
}
