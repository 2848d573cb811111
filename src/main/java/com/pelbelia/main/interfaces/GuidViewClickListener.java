/*
 * Single callback reporting that the guide view has been dismissed.
 */
package com.pelbelia.main.interfaces;

/**
 * 引导页 点击事件
 */
public interface GuidViewClickListener {

    void onDismiss();
}
