/*
 * Application entry point that runs base setup first, then switches library logging off and gives
 * the network status singleton the application context.
 */
package com.solvazo.enmoiraphone.app;

import com.log.util.LogUtil;
import com.solvazo.common.baseapp.BaseApplication;
import com.solvazo.protocol.wifi.NetworkStatus;

public class AppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setDebug(false);//生产环境下务必设为false，关闭日志
        NetworkStatus.getInstance().setContext(this);
    }


}
