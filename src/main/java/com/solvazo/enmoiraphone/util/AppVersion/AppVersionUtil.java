/*
 * Decides whether the installed app should update by comparing its version name from
 * PackageManager with a remote VersionDetail.version, and reports three flags to a listener. The
 * first dot-separated segment decides whether the update is breaking, while any string difference
 * at all counts as a new version.
 */
package com.solvazo.enmoiraphone.util.AppVersion;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solvazo.common.util.StringUtil;
import com.solvazo.enmoiraphone.app.AppConstant;
import com.solvazo.enmoiraphone.app.VersionDetail;

public class AppVersionUtil {

    /**
     * Passes needUpdate as true, so shouldUpdate is set only when the remote major number is
     * higher than the local one.
     */
    public static void checkUpdate(VersionDetail versionDetail, Activity activity, CheckUpdateResultListener listener) {
        checkUpdate(true, versionDetail, activity, listener);
    }

    public static void checkUpdate(boolean needUpdate, VersionDetail versionDetail, Activity activity, CheckUpdateResultListener listener) {

        // 是否有新版本
        boolean hasNewVersion = false;
        // 是否是破坏性更新
        boolean isImportUpdate = false;
        // 是否需要更新
        boolean shouldUpdate = false;

        String localVersion = AppVersionUtil.getVersionFromXml(activity);

        String dataVersion = versionDetail.version;

        // An empty remote version leaves all three flags false. The segment before the first dot
        // of both strings must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        if (!StringUtil.isEmpty(dataVersion)) {
            String localMajorVersion = localVersion.split("\\.")[0];
            String dataMajorVersion = dataVersion.split("\\.")[0];

            // 比较websiteVersion和localVersion的第一段（主版本号），
            // 如果本地主版本号较小则为破坏性更新，
            // 否则为一般更新。
            int localVersionInt = Integer.valueOf(localMajorVersion);
            int dataVersionInt = Integer.valueOf(dataMajorVersion);
            if (localVersionInt < dataVersionInt) {
                isImportUpdate = true;
            }

            // Example: local 1.4.2 and remote 2.0.0 give true, true, true. Remote 1.5.0 gives
            // hasNewVersion true and isImportUpdate false, with shouldUpdate true only when
            // needUpdate is false.
            if (!dataVersion.equals(localVersion)) {
                hasNewVersion = true;
                // 如果是破坏性更新，无论needUpdate与否，都更新
                if (!needUpdate || isImportUpdate) {
                    shouldUpdate = true;
                }
            }
        }

        // With a null listener the computed flags are simply dropped.
        if (listener != null) {
            listener.onResult(hasNewVersion, isImportUpdate, shouldUpdate);
        }
    }

    /**
     * Returns the package's versionName. AppConstant.APP_VERSION_DEFAULT remains only when
     * getPackageInfo throws NameNotFoundException.
     */
    public static String getVersionFromXml(Activity activity) {
        String v = AppConstant.APP_VERSION_DEFAULT;
        PackageInfo packageInfo = null;
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            // 获取当前应用的包信息
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            v = packageInfo.versionName;
        }
        return v;
    }

    public interface CheckUpdateResultListener {
        void onResult(boolean hasNewVersion, boolean isImportUpdate, boolean needUpdate);
    }
}
