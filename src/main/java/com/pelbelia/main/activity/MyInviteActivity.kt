/*
 * Shows the current user's invite screen: a card built from the app icon and name, the user's
 * avatar, nickname and ID, plus an invite code and QR image fetched from the server, with a
 * MyInviteViewHolder filling the container view below it. Tapping the share icon requests the
 * storage permissions through ProcessResultUtil, snapshots the card view into an image file and
 * opens a LiveShareDialogFragment with this activity as its listener. The chosen target then comes
 * back through onItemClick, which hands the saved file to MobShareUtil. The view holder is
 * released on both back press and destroy.
 */
package com.pelbelia.main.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.dialog.LiveShareDialogFragment
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.CommonHttpUtil
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.mob.MobShareUtil
import com.pelbelia.common.utils.BitmapUtil
import com.pelbelia.common.utils.ProcessResultUtil
import com.pelbelia.common.utils.StringUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.main.R
import com.pelbelia.main.http.MainHttpUtil
import com.pelbelia.main.views.MyInviteViewHolder

import java.io.File

class MyInviteActivity : AbsActivity(), View.OnClickListener, LiveShareDialogFragment.ActionListener {

    private var mMobShareUtil: MobShareUtil? = null
    /**
     * Points at the snapshot file; onItemClick returns early while it is still null.
     */
    private var mShareImageFile: File? = null
    /**
     * The share_container view that gets snapshotted; main also sets the background bitmap on the
     * same view.
     */
    private var mContainer: View? = null
    private var mProcessResultUtil: ProcessResultUtil? = null
    /**
     * These two views are filled later, when the getQrCode response arrives.
     */
    private var mInviteCode: TextView? = null
    private var mQrCode: ImageView? = null
    private var myInviteViewHolder: MyInviteViewHolder? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_invite
    }

    override fun main() {
        super.main()
        mProcessResultUtil = ProcessResultUtil(this)
        mContainer = findViewById(R.id.share_container)
        findViewById<View>(R.id.iv_invite_share).setOnClickListener(this)
        // When showResourseImag returns null, the container keeps the background from its layout.
        val bgBitmap = ImgLoader.showResourseImag(R.mipmap.bg_share_1,  this)
        if (bgBitmap != null) {
            findViewById<LinearLayout>(R.id.share_container).setBackgroundDrawable(bgBitmap)
        }

        setTitle(WordUtil.getString(R.string.follow_my_invite)) //邀请好友

        // The holder is built for the container view group and the current user's uid, then
        // attached, hooked to the activity lifecycle and given its first load.
        myInviteViewHolder= MyInviteViewHolder(mContext, findViewById<View>(R.id.container) as ViewGroup, CommonAppConfig.getInstance().uid)
        myInviteViewHolder!!.addToParent()
        myInviteViewHolder!!.subscribeActivityLifeCycle()
        myInviteViewHolder!!.firstLoadData()


        // Fills the card from local config before the network reply arrives.
        setShareDate()

        CommonHttpUtil.getShareDate()
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.iv_invite_share -> saveBitmapFile()
        }
    }


    /**
     * Both onBackPressed and onDestroy call this; clearing the field turns the second call into a
     * no-op, because the safe call skips null.
     */
    private fun release() {
        myInviteViewHolder?.release()
        myInviteViewHolder=null
    }

    override fun onBackPressed() {
        release()
        super.onBackPressed()
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
        CommonHttpUtil.cancel("getShareMsg")
    }

    /**
     * Fills the static parts of the card synchronously, then asks MainHttpUtil for the invite code
     * and QR image. The reply handler acts only when code is 0 and info has at least one entry; it
     * parses info[0] as a JSON object and reads its code and qr fields, and any other reply leaves
     * both views unchanged.
     */
    private fun setShareDate() {
        val app_icon = findViewById<ImageView>(R.id.app_icon)
        val app_name = findViewById<TextView>(R.id.app_name)
        val appName = CommonAppConfig.getInstance().appName
        val appIconRes = CommonAppConfig.getInstance().appIconRes
        app_icon.setImageResource(appIconRes)
        app_name.setText(appName)
        val avatar = findViewById<ImageView>(R.id.avatar)
        val name = findViewById<TextView>(R.id.name)
        val id_val = findViewById<TextView>(R.id.id_val)
        val avatar_2 = findViewById<ImageView>(R.id.avatar_2)
        mInviteCode = findViewById<TextView>(R.id.invite_code)
        mQrCode = findViewById(R.id.qr_code)
        val userBean = CommonAppConfig.getInstance().userBean
        // Without a cached user bean, the avatar, name and ID views keep their layout content.
        if (userBean != null) {
            ImgLoader.displayAvatar(mContext, userBean.avatar, avatar)
            ImgLoader.displayAvatar(mContext, userBean.avatar, avatar_2)
            name.setText(userBean.userNiceName)
            id_val.setText(StringUtil.contact("ID:", userBean.id))
        }
        MainHttpUtil.getQrCode(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code == 0 && info.size > 0) {
                    val obj = JSON.parseObject(info[0])
                    mInviteCode?.setText(obj.getString("code"))
                    if (mQrCode != null) {
                        ImgLoader.display(mContext, obj.getString("qr"), mQrCode!!)
                    }
                }

            }
        })

    }

    /**
     * The snapshot work is passed to requestPermissions as a Runnable, together with the read and
     * write storage permissions.
     */
    private fun saveBitmapFile() {
        mProcessResultUtil!!.requestPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), object : Runnable {
            override fun run() {
                if (mContainer == null) {
                    return
                }
                // The drawing cache is enabled only around the read, so the bitmap is taken from
                // it before it is switched off again.
                mContainer!!.setDrawingCacheEnabled(true)
                val bitmap = Bitmap.createBitmap(mContainer!!.getDrawingCache())
                mContainer!!.setDrawingCacheEnabled(false)
                val file = File(CommonAppConfig.CAMERA_IMAGE_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The same file name is used on every tap.
                mShareImageFile = File(file, "shareQrCodeFile.png")
                // The share dialog opens only when saving succeeds. The bitmap is recycled first,
                // because afterwards only the file is used.
                if (BitmapUtil.getInstance().saveBitmap(bitmap, mShareImageFile)) {
                    if (bitmap != null && !bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    val fragment = LiveShareDialogFragment()
                    val b = Bundle()
                    b.putString("NoCopyLink", "NoCopyLink")
                    fragment.setArguments(b)
                    fragment.setActionListener(this@MyInviteActivity)
                    fragment.show(supportFragmentManager, "LiveShareDialogFragment")
                }
            }
        })
    }

    /**
     * The share dialog calls this with the chosen target type. MobShareUtil is created on the
     * first pick and reused after that.
     */
    override fun onItemClick(type: String) {
        if (mShareImageFile == null)
            return
        if (mMobShareUtil == null) {
            mMobShareUtil = MobShareUtil()
        }
        mMobShareUtil!!.shareImage(mContext, type, mShareImageFile!!.path, null)
    }

}
