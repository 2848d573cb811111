package com.pelbelia.main.interfaces;

/**
 * 签到成功 回调
 */
public interface SignSuccessListener {

    // 签到成功
    void singSuccess();

    // 关闭引导签到弹窗
    void singDismiss();
}
