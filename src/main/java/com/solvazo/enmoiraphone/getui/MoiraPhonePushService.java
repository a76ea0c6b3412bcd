package com.solvazo.enmoiraphone.getui;

import com.igexin.sdk.PushService;

/**
 * 包名： com.solvazo.enmoiraphone.getui
 * 包描述：个推推送服务
 */
public class MoiraPhonePushService extends PushService {
}
