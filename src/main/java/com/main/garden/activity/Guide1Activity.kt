/*
 * First guide screen. It shows a title and image read from preferences and falls back to bundled
 * text and image when the stored values are empty. It offers the same share dialog as the garden
 * screen. The start button opens Guide2Activity with no preselected category and finishes this
 * screen, so going back from the next screen does not return here.
 */
package com.main.garden.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.main.garden.R
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.dialog.LiveShareDialogFragment
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.CommonHttpUtil
import com.pelbelia.common.utils.ShareWebDesUtils
import com.pelbelia.common.utils.SpUtil
import com.pelbelia.common.utils.StaticUtils
import com.pelbelia.common.utils.WordUtil

/**
 * Registered under this ARouter path so it can be opened by route name.
 */
@Route(path = "/garden/Guide1Activity")
class Guide1Activity : AbsActivity(),LiveShareDialogFragment.ActionListener {
    /**
     * Called by the share dialog; every item type opens the same watering share.
     */
    override fun onItemClick(type: String?) {
        ShareWebDesUtils.showShareWatering(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide1
    }

    override fun main() {
        findViewById<ImageView>(R.id.garden_btn_share).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.garden_btn_share).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dialog = LiveShareDialogFragment()
                    var bundle  = Bundle()
                    bundle.putString("NoCopyLink","NoCopyLink")
                    dialog.arguments = bundle
                    dialog.setActionListener(this@Guide1Activity)
                    dialog.show(supportFragmentManager, "LiveShareDialogFragment")
                    // Sent at the same time as the dialog is shown, with the same arguments as the
                    // garden screen.
                    CommonHttpUtil.getShareDate("treeShare","1")
                }
            })
        //从本地获取引导图片地址和引导文案
        val guideImg = SpUtil.getInstance().getStringValue("TreeGuidImg")

        val guide_top = SpUtil.getInstance().getStringValue("TreeGuidDes")
        ImgLoader.display(this, R.mipmap.iv_garden_1, findViewById<ImageView>(R.id.iv_bg))

        // TextUtils.isEmpty treats both null and "" as empty, so a missing preference also falls
        // back to the bundled tip string.
        if (!TextUtils.isEmpty(guide_top)){
            findViewById<TextView>(R.id.tv_guide_title).setText(guide_top)
        }else{
            findViewById<TextView>(R.id.tv_guide_title).setText(WordUtil.getString(R.string.garden_guid_tip_msg))
        }


        // A stored image address is loaded through ImgLoader; otherwise the bundled image is
        // shown.
        if (!TextUtils.isEmpty(guideImg)){
            ImgLoader.display(mContext, SpUtil.getInstance().getStringValue("TreeGuidImg"), findViewById<ImageView>(R.id.iv_guide_image))
        }else{
            findViewById<ImageView>(R.id.iv_guide_image).setImageResource(R.mipmap.iv_garden_2)
        }



        findViewById<ImageView>(R.id.iv_guide_start).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The one-argument forword passes a null category, so no item starts checked on
                // the next screen; finishing afterwards removes this screen from the back stack.
                Guide2Activity.forword(this@Guide1Activity)
                this@Guide1Activity.finish()
            }

        })

        findViewById<ImageView>(R.id.garden_btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Reports code 1 through StaticUtils; GardenActivity reports 2 when it opens and 6 when
        // its share button is tapped.
        StaticUtils.staticGardenViewClick(1,this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
