/*
 * Bridges AppVersionUtil's update-check result back into MainActivity. create captures the
 * activity and the GetVersionRes, and onResult forwards them to MainActivity.onVersionResult,
 * followed by the three flags it receives, in the same order.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import com.solvazo.enmoiraphone.api.bean.GetVersionRes;
import com.solvazo.enmoiraphone.util.AppVersion.AppVersionUtil;

final class VersionUpdateResultListener implements AppVersionUtil.CheckUpdateResultListener {

    private final MainActivity activity;
    private final GetVersionRes res;

    private VersionUpdateResultListener(MainActivity activity, GetVersionRes res) {
        this.activity = activity;
        this.res = res;
    }

    public static AppVersionUtil.CheckUpdateResultListener create(MainActivity activity, GetVersionRes res) {
        return new VersionUpdateResultListener(activity, res);
    }

    @Override
    public void onResult(boolean isForceUpdate, boolean force, boolean check) {
        MainActivity.onVersionResult(activity, res, isForceUpdate, force, check);
    }
}
