/*
 * Starts a share of either an invite link or a tree-watering page through one shared MobShareUtil.
 * Both functions take their title and description from the app config and fall back to built-in
 * text. They differ only in the config fields, the default text and the URL prefix.
 */
package com.pelbelia.common.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.Constants
import com.pelbelia.common.R
import com.pelbelia.common.mob.MobCallback
import com.pelbelia.common.mob.MobShareUtil
import com.pelbelia.common.mob.ShareData

class ShareWebDesUtils {

    companion object{
        /**
         * Created on the first call of either function and kept in the companion object, so later
         * calls reuse it.
         */
        var mMobShareUtil: MobShareUtil? = null

        fun showShareFriends(mContext: Context){
            if (mMobShareUtil == null) {
                mMobShareUtil = MobShareUtil()
            }
            val shareData = ShareData()
            var configBean= CommonAppConfig.getInstance().config
            // A null config leaves title and des unset, and TextUtils.isEmpty treats null as
            // empty, so either case gets the defaults.
            if (configBean != null) {
                shareData.title = configBean.friendsShareTitle
                shareData.des = configBean.friendsShareDes
            }
            if (TextUtils.isEmpty(shareData.title)) {
                shareData.title = "您有1000个钻石待领取，快来兑换心仪礼物"
            }
            if (TextUtils.isEmpty(shareData.des)) {
                shareData.des = "有乐橙，退休生活更美好！"
            }
            // Appends the current user's invite code to the prefix; getUserBean() is used without
            // a check, so a user must already be set.
            shareData.setWebUrl(Constants.INVITE_FRIENDS + CommonAppConfig.getInstance().getUserBean().getInviteCode())
            // Decoded anew on each call and handed to execute along with the share data.
            val bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher)
            // All callbacks are empty, so success, error and cancel end silently.
            mMobShareUtil!!.execute(bitmap, "wx", shareData, object :MobCallback{
                override fun onSuccess(data: Any) {

                }

                override fun onError() {

                }

                override fun onCancel() {

                }

                override fun onFinish() {

                }

            })

        }
        fun showShareWatering(mContext: Context){
            if (mMobShareUtil == null) {
                mMobShareUtil = MobShareUtil()
            }
            val shareData = ShareData()
            var configBean= CommonAppConfig.getInstance().config
            if (configBean != null) {
                shareData.title = configBean.treeShareTitle
                shareData.des = configBean.treeShareDes
            }
            if (TextUtils.isEmpty(shareData.title)) {
                shareData.title = "随手点一点，梦想竟然成真了!"
            }
            if (TextUtils.isEmpty(shareData.des)) {
                shareData.des = "戳戳树有惊喜，大额钻石一起领，乐橙商城等你拿着钻石来兑换!"
            }
            // Same steps as the friends share, with its own prefix constant.
            shareData.setWebUrl(Constants.GUOYUAN_SHARE + CommonAppConfig.getInstance().getUserBean().getInviteCode())
            val bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher)
            mMobShareUtil!!.execute(bitmap, "wx", shareData, object :MobCallback{
                override fun onSuccess(data: Any) {

                }

                override fun onError() {

                }

                override fun onCancel() {

                }

                override fun onFinish() {

                }

            })
        }
    }
}
