/*
 * Shows the user's personal QR card. main requests the card data, and when it arrives setBaseInfo
 * fills in the avatar, ID line, nickname and QR image, then makes the card and the bottom bar
 * visible. Two click paths snapshot the card view after asking for storage permissions: the save
 * button writes a timestamped file, while share opens LiveShareDialogFragment. When a target is
 * picked there, onItemClick either reuses the cached share file or takes a snapshot first and then
 * shares it. mShareImageFile is the state these paths share: it is kept once written and cleared
 * when a write fails.
 */
package com.pelbelia.main.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.makeramen.roundedimageview.RoundedImageView
import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.bean.QcBean
import com.pelbelia.common.custom.DrawableTextView
import com.pelbelia.common.custom.MyFrameLayout2
import com.pelbelia.common.dialog.LiveShareDialogFragment
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.mob.MobShareUtil
import com.pelbelia.common.utils.BitmapUtil
import com.pelbelia.common.utils.L
import com.pelbelia.common.utils.ProcessResultUtil
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.main.R
import com.pelbelia.main.http.MainHttpUtil

import java.io.File

class MyTwoDCodeActivity : AbsActivity(), View.OnClickListener, LiveShareDialogFragment.ActionListener{

    /**
     * Cached share snapshot; once it is set, later picks share it again without rendering the card
     * again.
     */
    private var mShareImageFile: File? = null
    /**
     * The file written by the most recent tap on the save button.
     */
    private var mSaveImageFile: File? = null
    private var mMobShareUtil: MobShareUtil? = null
    private var mProcessResultUtil: ProcessResultUtil? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_two_dcode
    }

    override fun main() {
        mProcessResultUtil = ProcessResultUtil(this)

        // Only a code of 0 with a non-empty info array reaches setBaseInfo; otherwise the card and
        // the bottom bar are never made visible here.
        MainHttpUtil.getQCMsg(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    if (info!!.isNotEmpty()) {
                        // fastjson binds info[0] to QcBean, whose avatar, id, qr and user_nicename
                        // fields are read in setBaseInfo.
                        val obj = JSON.parseObject(info[0], QcBean::class.java)
                        setBaseInfo(obj)
                    }
                }

            }

        })

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_invite_share).setOnClickListener(this)
        findViewById<DrawableTextView>(R.id.btn_share).setOnClickListener(this)
        findViewById<DrawableTextView>(R.id.btn_save_img).setOnClickListener(this)

    }

    private fun setBaseInfo(qcBean: QcBean?) {
        ImgLoader.display(mContext, qcBean!!.avatar, findViewById<RoundedImageView>(R.id.iv_my_two_code_userimg))
        // The ID line is the fixed prefix string followed directly by qcBean.id.
        findViewById<TextView>(R.id.tv_my_two_code_userdes).text = "目瓜号：" + qcBean.id
        ImgLoader.display(mContext, qcBean.qr, findViewById<ImageView>(R.id.iv_my_two_code_img))
        findViewById<TextView>(R.id.tv_my_two_code_username).text = qcBean.user_nicename
        // The card and the bottom bar become visible only here, after the data has been bound.
        findViewById<MyFrameLayout2>(R.id.container).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ll_bottom_icon).visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        // The header share icon and the bottom share button open the same dialog; the save button
        // takes a snapshot without sharing.
        when (v!!.id) {
            R.id.btn_back -> this.onBackPressed()
            R.id.btn_share -> share()
            R.id.btn_save_img -> saveBitmapFile(true)
            R.id.iv_invite_share -> share()
        }
    }


    fun share() {
        val fragment = LiveShareDialogFragment()
        val b = Bundle()
        b.putString("NoCopyLink", "NoCopyLink")
        fragment.setArguments(b)
        fragment.setActionListener(this)
        fragment.show(supportFragmentManager, "LiveShareDialogFragment")
    }

    /**
     * MobShareUtil is created before anything else, and the share branch of saveBitmapFile depends
     * on that when it calls it with !!. If no share file exists yet, a snapshot is taken and then
     * shared with the chosen type once it has been written.
     */
    override fun onItemClick(type: String?) {
        if (mMobShareUtil == null) {
            mMobShareUtil = MobShareUtil()
        }
        if (mShareImageFile != null) {
            mMobShareUtil!!.shareImage(mContext, type, mShareImageFile!!.path, null)
        } else {
            saveBitmapFile(false, type)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Overload for the save button; the empty type is never read, because the save branch does not
     * share.
     */
    private fun saveBitmapFile(saveImg: Boolean) {
        saveBitmapFile(saveImg, "")
    }

    /**
     * saveImg picks the branch. True writes a new timestamped file and shows a toast. False writes
     * the fixed-name share file and shares it with type. The container is looked up with
     * findViewById each time, and nothing happens if it is missing.
     */
    private fun saveBitmapFile(saveImg: Boolean, type: String?) {
        mProcessResultUtil!!.requestPermissions(arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), object : Runnable {
            override fun run() {
                if (findViewById<MyFrameLayout2>(R.id.container) == null) {
                    return
                }
                // The drawing cache is switched on only long enough to build the bitmap from it.
                findViewById<MyFrameLayout2>(R.id.container).isDrawingCacheEnabled = true
                val drawingCache = findViewById<MyFrameLayout2>(R.id.container).drawingCache
                val bitmap = Bitmap.createBitmap(drawingCache)
                findViewById<MyFrameLayout2>(R.id.container).isDrawingCacheEnabled = false
                val file = File(CommonAppConfig.CAMERA_IMAGE_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
                if (saveImg) {
                    // The earlier file is only forgotten, not deleted; the log line marks the
                    // reset.
                    if (mSaveImageFile != null) {
                        L.e("保存图片清空")
                        mSaveImageFile = null
                    }
                    // The current time in milliseconds goes in front of the name, so with a time
                    // value of 12345 the file is 12345shareQrCodeFile.png and each save gets its
                    // own file.
                    mSaveImageFile = File(file, System.currentTimeMillis().toString() + "shareQrCodeFile.png")
                    // The bitmap is recycled only after a successful write.
                    if (BitmapUtil.getInstance().saveBitmapPng(bitmap, mSaveImageFile)) {
                        ToastUtil.show("已保存至系统相册")
                        if (bitmap != null && !bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                    } else {
                        ToastUtil.show("保存失败")
                    }

                } else {
                    // Fixed name, so each share snapshot is written to the same path.
                    mShareImageFile = File(file, "shareQrCodeFile.png")
                    if (BitmapUtil.getInstance().saveBitmap(bitmap, mShareImageFile)) {
                        mMobShareUtil!!.shareImage(mContext, type, mShareImageFile!!.path, null)
                        if (bitmap != null && !bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                    } else {
                        // No file was written, so the next share takes a new snapshot.
                        mShareImageFile = null
                        ToastUtil.show("分享失败")
                    }

                }

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        MainHttpUtil.cancel("getQcCode")
    }
}
