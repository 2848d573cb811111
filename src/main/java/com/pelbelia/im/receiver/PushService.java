package com.pelbelia.im.receiver;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送通用服务
 */

public class PushService extends JCommonService {

}
