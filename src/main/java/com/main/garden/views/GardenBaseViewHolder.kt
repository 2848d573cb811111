/*
 * Drives a garden screen: it binds a layout, fetches tree, tip and free drip/diamond data over
 * HTTP on first load, and turns each reply into views, click handlers and animations.
 * firstLoadData starts three separate requests, and getTreeMsg keeps the parsed tree in
 * gardenTreeBean, which addDrip later changes and redraws after a task claim. Watering and
 * claiming are guarded by canWater and canAddDrip, which are cleared before a request and set
 * again once its reply is handled or it fails, so repeated taps send one request at a time. Drip
 * totals pass through setDripNum, which keeps totalNumDrip in step with the label so that a later
 * gain can be shown as a difference. release undoes the EventBus registration made in init and
 * stops requests, timers and handler messages.
 */
package com.main.garden.views

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.main.garden.R
import com.main.garden.activity.GardenActivity
import com.main.garden.activity.Guide1Activity
import com.main.garden.activity.WishListActivity
import com.main.garden.bean.GardenDiamondBean
import com.main.garden.bean.GardenDripBean
import com.main.garden.bean.GardenTaskItemBean
import com.main.garden.bean.GardenTipBean
import com.main.garden.bean.GardenTreeBean
import com.main.garden.bean.GardenTreeGrowBean
import com.main.garden.bean.GardenUrlBean
import com.main.garden.bean.GardenUserInfo
import com.main.garden.dialog.BuyDripDialogFragment
import com.main.garden.dialog.DialogDynamicDetails
import com.main.garden.event.FinishActivityEvent
import com.main.garden.event.GardenDripNumEvent
import com.main.garden.http.GardenHttpConsts
import com.main.garden.http.GardenHttpUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.pelbelia.common.activity.WebViewActivity
import com.pelbelia.common.custom.MyFrameLayout2
import com.pelbelia.common.custom.StrokeTextView
import com.pelbelia.common.custom.TextSwitcherView
import com.pelbelia.common.event.ShowMainVideoEvent
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.http.JsonBean
import com.pelbelia.common.utils.DateFormatUtil
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.L
import com.pelbelia.common.utils.StaticUtils
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.common.views.AbsFirstLoadViewHolder
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view field starts null and is read with !!, so init must have run before any binding
 * method or callback touches them.
 */
class GardenBaseViewHolder(context: Context, parentView: ViewGroup) : AbsFirstLoadViewHolder(context, parentView) {
    private var ivWateringAnim: ImageView? = null

    private var ivShakeWater: View? = null
    private var ivShakeDiamond: View? = null
    private var mflDiamod: View? = null
    private var tvWaterTime: TextView? = null
    private var ivTreeImg: ImageView? = null
    private var mflWater: View? = null
    private var stvDiamondNum: StrokeTextView? = null
    private var stvWaterNum: StrokeTextView? = null //领取x数量
    private var stvWaterTotalNum: TextView? = null//总共多少
    private var tvUserName: TextView? = null
    private var ivUserImg: RoundedImageView? = null
    private var ivGardenOrder: ImageView? = null
    private var ivGardenLottory: ImageView? = null
    private var ivGardenRule: ImageView? = null
    private var ivGardenWish: ImageView? = null
    private var ivGardenBuyWater: ImageView? = null
    private var ivGardenBuyDynamic: ImageView? = null
    private var ivGardenBuyDrip: ImageView? = null
    private var ivGardenBuyDripGray: ImageView? = null
    private var flGardenTip: View? = null
    private var textSwitcherView: TextSwitcherView? = null
    /**
     * Cleared when a watering request is sent. It is set again on error, on an unknown reply code,
     * or 1800 ms into wateringAnim for codes 1002 and 1003.
     */
    private var canWater = true

    var shakeAnimationWater: Animation? = null //摇钱树摇动
    var shakeAnimationDiamond: Animation? = null //摇钱树摇动
    private var countDownTimer: CountDownTimer? = null
    /**
     * Last value given to setDripNum. onGardenDripNumEvent and addDrip subtract it from a new
     * total to show how many drips were gained.
     */
    private var totalNumDrip = 0 //水滴总数
    /**
     * Set from diamond_num when the diamond offer is shown. addDrip shows this stored amount after
     * a diamond claim instead of reading it from the reply.
     */
    private var totalNumDiamond = 0 //领取x数量
    private var ivTask1: ImageView? = null
    private var ivTask2: ImageView? = null
    private var ivTask3: ImageView? = null
    private var tvStatus1: TextView? = null
    private var tvStatus2: TextView? = null
    private var wateringBtn: View? = null
    private var tvStatus3: TextView? = null
    private var llTask1: View? = null
    private var llTask2: View? = null
    private var llTask3: View? = null
    /**
     * Styles for the task status buttons: the active pair is used for claimable or in-progress
     * tasks, the finished pair once a task is claimed.
     */
    var activeBg = R.mipmap.iv_btn_garden3
    var finishedBg = R.drawable.shape_ffcbcbcb_c12
    var activeTextColor = ContextCompat.getColor(mContext, R.color.cFF69341B)
    var finishedTextColor = ContextCompat.getColor(mContext, R.color.white)
    /**
     * Set only by getTreeMsg. The task claim listeners that lead to addDrip(1..3) are installed
     * only by setTask after this is set, so those branches find it non-null.
     */
    private var gardenTreeBean: GardenTreeBean? = null
    /**
     * Holds the drip thumb URL; in this class it is read only inside setUrlDate.
     */
    private var waterImg = ""
    /**
     * Several fields used here (viewWatering, mProgressView, mProgress, tvPbMsg, tvTreeGet) are
     * declared near the end of the class but assigned in this method.
     */
    override fun init() {

        viewWatering = findViewById(R.id.mfl_watering) as MyFrameLayout2
        ivWateringAnim = findViewById(R.id.iv_watering) as ImageView
        ivShakeWater = findViewById(R.id.rl_get_water)
        ivShakeDiamond = findViewById(R.id.rl_get_diamond)
        stvWaterTotalNum = findViewById(R.id.stv_water_total_num) as TextView
        stvDiamondNum = findViewById(R.id.stv_diamond_num) as StrokeTextView
        mflDiamod = findViewById(R.id.mfl_diamond)
        mProgressView = findViewById(R.id.pb_tree)
        mProgress = findViewById(R.id.garden_progress) as ProgressBar
        tvPbMsg = findViewById(R.id.pb_msg) as TextView
        tvTreeGet = findViewById(R.id.tv_tree_get) as TextView
        ivTreeImg = findViewById(R.id.iv_tree_img) as ImageView
        mflWater = findViewById(R.id.mfl_water_container)
        stvWaterNum = findViewById(R.id.stv_water_num) as StrokeTextView
        tvWaterTime = findViewById(R.id.stv_water_time) as TextView
        tvUserName = findViewById(R.id.garden_userinfo_name) as TextView
        ivUserImg = findViewById(R.id.garden_userinfo_img) as RoundedImageView
        ivGardenRule = findViewById(R.id.garden_rule) as ImageView
        ivGardenOrder = findViewById(R.id.garden_order) as ImageView
        ivGardenLottory = findViewById(R.id.iv_garden_btn_1) as ImageView
        ivGardenWish = findViewById(R.id.garden_wish) as ImageView
        ivGardenBuyWater = findViewById(R.id.garden_buy_water) as ImageView
        ivGardenBuyDynamic = findViewById(R.id.garden_dynamic) as ImageView
        ivGardenBuyDrip = findViewById(R.id.garden_drip) as ImageView
        ivGardenBuyDripGray = findViewById(R.id.garden_drip_gray) as ImageView
        flGardenTip = findViewById(R.id.fl_garden_tip)
        wateringBtn = findViewById(R.id.fl_btn_watering)
        textSwitcherView = findViewById(R.id.textSwitcherview) as TextSwitcherView
        ivTask1 = findViewById(R.id.iv_garden_task_1) as ImageView
        ivTask2 = findViewById(R.id.iv_garden_task_2) as ImageView
        ivTask3 = findViewById(R.id.iv_garden_task_3) as ImageView

        tvStatus1 = findViewById(R.id.tv_garden_status_1) as TextView
        tvStatus2 = findViewById(R.id.tv_garden_status_2) as TextView
        tvStatus3 = findViewById(R.id.tv_garden_status_3) as TextView

        llTask1 = findViewById(R.id.ll_task_1)
        llTask2 = findViewById(R.id.ll_task_2)
        llTask3 = findViewById(R.id.ll_task_3)
        // Paired with unregister in release; onGardenDripNumEvent is the subscriber this enables.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_garden_base
    }

    /**
     * The three requests are independent, so their callbacks can arrive in any order; each one
     * touches only its own views.
     */
    override fun firstLoadData() {
        getTreeMsg()
        getGardenTipMsg()
        getDripAndDiamondMsg()
    }

    /**
     * 设置摇钱树数量和进度条
     */
    private fun setTreeDate(treeGrow: GardenTreeGrowBean) {
        ImgLoader.display(mContext, treeGrow.sowing, ivTreeImg)
        if ("0" == treeGrow.getLevel()) { //已成熟
            // getTreeMsg sets currentLv to the new level before calling here, so a tree already
            // ripe on first load skips the dialog. When wateringAnim passes a ripe tree, currentLv
            // still holds the earlier level, so the ripe dialog shows first.
            if (currentLv != treeGrow.getLevel()) {
                DialogUitl.gardenRipe(treeGrow.getTreemsg(), mContext, treeGrow.getRise_img())
                // The progress bar is swapped for the harvest button 3300 ms after the ripe dialog
                // is shown.
                mProgressView!!.postDelayed({
                    mProgressView!!.visibility = View.GONE
                    tvTreeGet!!.visibility = View.VISIBLE
                    tvTreeGet!!.setOnClickListener(View.OnClickListener {
                        mContext.startActivity(Intent(mContext, Guide1Activity::class.java))
                        EventBus.getDefault().post(FinishActivityEvent())

                    })
                }, 3300)
            } else {
                mProgressView!!.visibility = View.GONE
                tvTreeGet!!.visibility = View.VISIBLE
                tvTreeGet!!.setOnClickListener(View.OnClickListener {
                    mContext.startActivity(Intent(mContext, Guide1Activity::class.java))
                    EventBus.getDefault().post(FinishActivityEvent())
                })
            }
        } else {
            // Growing stage: setProgressView compares the level with currentLv. Called from
            // getTreeMsg (currentLv just set) it shows no level-up dialog; called from
            // wateringAnim it shows one when the level changed.
            mProgressView!!.visibility = View.VISIBLE
            tvTreeGet!!.visibility = View.GONE
            tvPbMsg!!.text = treeGrow.getPercentage()
            setProgressView(treeGrow)
            // The watering listener is attached only in this growing branch. onGardenDripNumEvent
            // attaches it again after drips are bought.
            wateringBtn!!.setOnClickListener(View.OnClickListener { watering() })
        }
    }

    /**
     * Each entry with an empty thumb has its image made INVISIBLE, which keeps its layout space;
     * the order image is instead left as it is. order and rule get a click listener only when href
     * is also set, while lottery checks href at click time.
     */
    private fun setUrlDate(objUrlBean: GardenUrlBean) {
        val order = objUrlBean.order
        if (!TextUtils.isEmpty(order.thumb)) {
            ImgLoader.display(mContext, order.thumb, ivGardenOrder)
            if (!TextUtils.isEmpty(order.href))
                ivGardenOrder!!.setOnClickListener(View.OnClickListener {
                    StaticUtils.staticGardenViewClick(3, mContext)
                    WebViewActivity.forward("钻石商城",mContext,order.href)
                })
        }
        val rule = objUrlBean.rule
        if (!TextUtils.isEmpty(rule.thumb)) {
            ImgLoader.display(mContext, rule.thumb, ivGardenRule)
            if (!TextUtils.isEmpty(rule.href))
                ivGardenRule!!.setOnClickListener(View.OnClickListener {
                    StaticUtils.staticGardenViewClick(4, mContext)
                    WebViewActivity.forward("规则",mContext,rule.href,false)
                })
        }else{
            ivGardenRule!!.visibility = View.INVISIBLE
        }
        val lottery = objUrlBean.lottery
        if (!TextUtils.isEmpty(lottery.thumb)) {
            ImgLoader.display(mContext, lottery.thumb, ivGardenLottory)
            ivGardenLottory!!.setOnClickListener(View.OnClickListener {
                if (!TextUtils.isEmpty(lottery.href)) {
                    StaticUtils.staticGardenViewClick(5, mContext)
                    WebViewActivity.forward(lottery.name.toString(), mContext, lottery.href)
                }
            })
        }else{
            ivGardenLottory!!.visibility = View.INVISIBLE
        }
        val wish = objUrlBean.wish
        if (!TextUtils.isEmpty(wish.thumb)) {
            ImgLoader.display(mContext, wish.thumb, ivGardenWish)
            ivGardenWish!!.setOnClickListener(View.OnClickListener {
                StaticUtils.staticGardenViewClick(7, mContext)
                WishListActivity.forword(mContext, order)
            })
        }else{
            ivGardenWish!!.visibility = View.INVISIBLE
        }
        val buy_water = objUrlBean.buy_water
        if (!TextUtils.isEmpty(buy_water.thumb)) {
            ImgLoader.display(mContext, buy_water.thumb, ivGardenBuyWater)
            ivGardenBuyWater!!.setOnClickListener(View.OnClickListener {
                StaticUtils.staticGardenViewClick(8, mContext)
                val fragment = BuyDripDialogFragment()
                // The cast needs this holder to be created with a GardenActivity context; any
                // other context makes the click throw ClassCastException.
                fragment.show((mContext as GardenActivity).supportFragmentManager, "BuyDripDialogFragment")
            })
        }else{
            ivGardenBuyWater!!.visibility = View.INVISIBLE
        }
        val dynamic = objUrlBean.dynamic
        if (!TextUtils.isEmpty(dynamic.thumb)) {
            ImgLoader.display(mContext, dynamic.thumb, ivGardenBuyDynamic)
            ivGardenBuyDynamic!!.setOnClickListener(View.OnClickListener {
                StaticUtils.staticGardenViewClick(12, mContext)
                val details = DialogDynamicDetails()
                details.show((mContext as GardenActivity).supportFragmentManager, "DialogWishDetails")
            })
        }else{
            ivGardenBuyDynamic!!.visibility = View.INVISIBLE
        }
        val drip = objUrlBean.drip
        if (!TextUtils.isEmpty(drip.thumb)) {
            // Only the image is set for the drip entry; no click listener is attached here.
            waterImg = drip.thumb
            ImgLoader.display(mContext, waterImg, ivGardenBuyDrip)
        }else{
            ivGardenBuyDrip!!.visibility = View.INVISIBLE
        }
    }


    /**
     * Maps the type to one of three task slots. Only "likes", "comments" and "share" are handled,
     * and those are the only values passed in the calls shown.
     */
    private fun setTask(task: GardenTaskItemBean, type: String) {
        var tvStatus: TextView? = null
        var ivTask: ImageView? = null
        var llTask: View? = null
        when (type) {
            "likes" -> {
                ivTask = ivTask1
                tvStatus = tvStatus1
                llTask = llTask1
            }
            "comments" -> {
                ivTask = ivTask2
                tvStatus = tvStatus2
                llTask = llTask2
            }
            "share" -> {
                ivTask = ivTask3
                tvStatus = tvStatus3
                llTask = llTask3
            }
        }
        if (!TextUtils.isEmpty(task.thumb)) {
            llTask!!.visibility = View.VISIBLE
            ImgLoader.display(mContext, task.thumb, ivTask)
            // Example: row 3, sum 5 shows "3/5" and tapping leads to the video screen; row 5, sum
            // 5 with status "0" shows the claim button; any other status shows finished.
            if (task.row >= task.sum) {
                if ("0" == task.status) { //未领取
                    tvStatus!!.text = "领取"
                    tvStatus!!.setTextColor(activeTextColor)
                    tvStatus!!.setBackgroundResource(activeBg)
                    // Types map to addDrip codes 1, 2 and 3. addDrip uses the same codes to pick
                    // which task bean to mark as claimed.
                    when {
                        type.equals("likes") -> {
                            tvStatus!!.setOnClickListener(View.OnClickListener {
                                addDrip(1)
                            })
                        }
                        type.equals("comments") -> {
                            tvStatus!!.setOnClickListener(View.OnClickListener { //领取
                                addDrip(2)
                            })
                        }
                        type.equals("share") -> {
                            tvStatus!!.setOnClickListener(View.OnClickListener { //领取
                                addDrip(3)
                            })
                        }
                    }
                } else { //已完成
                    tvStatus!!.text = (WordUtil.getString(R.string.task_finished))
                    // Replacing the listener stops a finished task from being claimed again
                    // through the listener set while it was claimable.
                    tvStatus!!.setOnClickListener(View.OnClickListener { L.e("null") })
                    tvStatus!!.setTextColor(finishedTextColor)
                    tvStatus!!.setBackgroundResource(finishedBg)
                }
            } else {
                tvStatus!!.text = (task.row.toString() + "/" + task.sum)
                tvStatus!!.setOnClickListener(View.OnClickListener {
                    // Both events are posted: FinishActivityEvent and ShowMainVideoEvent, in that
                    // order.
                    EventBus.getDefault().post(FinishActivityEvent())
                    EventBus.getDefault().post(ShowMainVideoEvent())
                })
                ivTask!!.setOnClickListener(View.OnClickListener {
                    EventBus.getDefault().post(FinishActivityEvent())
                    EventBus.getDefault().post(ShowMainVideoEvent())
                })
                tvStatus.setTextColor(activeTextColor)
                tvStatus.setBackgroundResource(activeBg)
            }
        } else {
            llTask!!.visibility = View.INVISIBLE
        }
    }
    /**
     *set info data
     */
    private fun setUserInfo(userInfo: GardenUserInfo?) {
        // userInfo must be non-null because of the !!. The drip total shown comes from this bean
        // through setDripNum.
        findViewById<View>(R.id.myframe1).visibility = View.VISIBLE
        tvUserName!!.text = userInfo!!.user_nicename
        ImgLoader.displayWithPlaceHolder(mContext, userInfo.avatar, ivUserImg)
        setDripNum(userInfo.drip)
    }

    fun setDripNum(num: String) {
        // An empty value is ignored, so both label and total keep their old values. A non-numeric
        // value throws NumberFormatException from toInt. Example: "12" sets the label to 水滴X12 and
        // totalNumDrip to 12.
        if (TextUtils.isEmpty(num)) return
        stvWaterTotalNum!!.text = "水滴X$num"
        totalNumDrip = num.toInt()
    }

    /**
     * Only the tree info, tip and watering requests are cancelled by tag here. Setting the
     * animations to null makes the delayed diamond shake in diamondView skip its second run.
     */
    override fun release() {
        super.release()
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_TREE_INFO)
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_TREE_TIP_INFO)
        GardenHttpUtil.cancel(GardenHttpConsts.GARDEN_WATERING)
        EventBus.getDefault().unregister(this)
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        mHandler.removeCallbacksAndMessages(null)
        shakeAnimationWater = null
        shakeAnimationDiamond = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGardenDripNumEvent(gardenDripNumEvent: GardenDripNumEvent) {
        // The event carries the new total as a string. The gain is taken before setDripNum
        // overwrites totalNumDrip: with a total of 10 and an event of "25", the dialog shows 15.
        DialogUitl.gardenGetWaterOrDiamond("水滴X" + (Integer.parseInt(gardenDripNumEvent.num) - totalNumDrip), mContext, 1)
        setDripNum(gardenDripNumEvent.num)
        wateringBtn!!.setOnClickListener(View.OnClickListener { watering() })
    }


    /**
     *setting drip
     */
    private fun dripView(dripBean: GardenDripBean?) {
        // free_status "0" with a nonzero free_num shows a claim bubble with a shake. Otherwise a
        // non-empty time starts a countdown to the next free drip.
        if (dripBean == null)
            return
        if (shakeAnimationWater == null)
            shakeAnimationWater = AnimationUtils.loadAnimation(mContext, R.anim.garden_shake)
        if ("0" == dripBean!!.free_status) { //免费状态
            if ("0" != dripBean.free_num) { //有可领取数量
                mflWater!!.visibility = View.VISIBLE
                stvWaterNum!!.visibility = View.VISIBLE
                tvWaterTime!!.visibility = View.GONE
                ivShakeWater!!.startAnimation(shakeAnimationWater)
                stvWaterNum!!.text = "领取X" + dripBean!!.free_num
                ivShakeWater!!.setOnClickListener(View.OnClickListener { addDrip(4) })
            } else {
                mflWater!!.visibility = View.GONE
            }
        } else { //领取时间
            if (!TextUtils.isEmpty(dripBean.time)) {
                ivShakeWater!!.clearAnimation()
                mflWater!!.visibility = View.VISIBLE
                // time is in seconds: "120" becomes 120000 ms.
                countDownTime = java.lang.Long.parseLong(dripBean!!.time) * 1000
                countDownTime()
                ivShakeWater!!.startAnimation(shakeAnimationWater)
            } else {
                mflWater!!.visibility = View.GONE
            }
        }
    }

    /**
     * 倒计时Timer
     */
    private var countDownTime: Long = 0
    /**
     * Example: 7,200,000 ms is not greater than the limit, so the timer runs; 7,200,001 hides the
     * container. A running timer is cancelled first, so only one countdown exists at a time.
     */
    private fun countDownTime() {
        if (countDownTime > 2 * 3600 * 1000) { //超过两小时不显示
            mflWater!!.visibility = View.GONE
            return
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = object : CountDownTimer(countDownTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // On the first tick the claim label is swapped for the time label. Later ticks
                // only update the text.
                if (tvWaterTime!!.visibility != View.VISIBLE) {
                    stvWaterNum!!.visibility = View.GONE
                    tvWaterTime!!.visibility = View.VISIBLE
                }
                tvWaterTime!!.text = DateFormatUtil.getCountTimeHMS(millisUntilFinished)
            }

            override fun onFinish() {
                // When the countdown ends, the timer is dropped and drip/diamond state is
                // requested again; dripView then shows the claim bubble if the server offers one.
                countDownTime = 0
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                    countDownTimer = null
                    getDripAndDiamondMsg()
                }
            }
        }
        countDownTimer!!.start()
    }

    /**
     * 钻石view
     */
    private fun diamondView(diamondBean: GardenDiamondBean?) {
        if (diamondBean == null)
            return
        if ("0" == diamondBean.diamond_status) {//未领取
            if ("0" != diamondBean.diamond_num) {
                if (shakeAnimationDiamond == null)
                    shakeAnimationDiamond = AnimationUtils.loadAnimation(mContext, R.anim.garden_shake)
                // The shake runs now and once more after 1200 ms, unless release() has dropped it.
                ivShakeDiamond!!.postDelayed(Runnable { if (shakeAnimationDiamond != null) ivShakeDiamond!!.startAnimation(shakeAnimationDiamond) }, 1200)
                ivShakeDiamond!!.startAnimation(shakeAnimationDiamond)
                mflDiamod!!.visibility = View.VISIBLE
                stvDiamondNum!!.text = "领取X" + diamondBean.diamond_num
                ivShakeDiamond!!.setOnClickListener(View.OnClickListener { addDrip(5) })
                // toInt throws on a non-numeric diamond_num. This runs after the bubble and its
                // listener are already set up.
                totalNumDiamond = diamondBean.diamond_num.toInt()
            } else {
                mflDiamod!!.visibility = View.GONE
            }
        } else {
            mflDiamod!!.visibility = View.GONE
        }
    }

    /**
     * 获取花园tip
     */
    private fun getGardenTipMsg() {
        // The reply array is joined with contentToString into "[a, b, ...]" and parsed as a JSON
        // array of GardenTipBean. An empty info array leaves the tip area as it was.
        GardenHttpUtil.getTipMsg(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    if (info!!.size > 0) {
                        val list = JSON.parseArray(info.contentToString(), GardenTipBean::class.java)
                        if (list != null && list.size > 0) {
                            val msgList = ArrayList<String>()
                            for (tipBean in list) {
                                msgList.add(tipBean.key)
                            }
                            textSwitcherView!!.setResource(msgList)
                            flGardenTip!!.visibility = View.VISIBLE
                        } else {
                            flGardenTip!!.visibility = View.INVISIBLE
                        }
                    }

                }
            }
        })
    }

    /**
     * 获取花园树信息
     */
    private fun getTreeMsg() {
        // Only info[0] is read. currentLv is set before setTreeDate and setProgressView, so the
        // first load never shows the ripe or level-up dialogs.
        GardenHttpUtil.guidTreeInfo(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    if (info!!.size > 0) {
                        val obj = JSON.parseObject(info[0])
                        gardenTreeBean = JSON.toJavaObject(obj, GardenTreeBean::class.java)
                        setUserInfo(gardenTreeBean!!.userinfo)
                        currentLv = gardenTreeBean!!.treeGrow.level
                        setTreeDate(gardenTreeBean!!.treeGrow)
                        setUrlDate(gardenTreeBean!!.url)
                        setTask(gardenTreeBean!!.likes, "likes")
                        setTask(gardenTreeBean!!.comments, "comments")
                        setTask(gardenTreeBean!!.share, "share")
                    }
                }
            }
        })
    }


    /**
     * 获取钻石水滴
     */
    fun getDripAndDiamondMsg() {
        // Also called after watering and when a countdown ends. The two beans come from the
        // free_drip and free_diamond keys, and each view method returns early on a null bean.
        GardenHttpUtil.getDripAndDiamond(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    if (info!!.size > 0) {
                        val obj = JSON.parseObject(info[0])
                        val dripBean = JSON.parseObject(obj.getString("free_drip"), GardenDripBean::class.java)
                        val diamondBean = JSON.parseObject(obj.getString("free_diamond"), GardenDiamondBean::class.java)
                        diamondView(diamondBean)
                        dripView(dripBean)
                    }
                }
            }

        })
    }

    /**
     * 浇水
     */
    fun watering() {
        // An empty drip count is detected from the label text set by setDripNum, not from
        // totalNumDrip.
        if ("水滴X0" == stvWaterTotalNum!!.text) {
            ToastUtil.show(WordUtil.getString(R.string.garden_drip_tip_msg))
        } else {
            if (!canWater) {
                return
            }
            L.e("浇水接口" + canWater + System.currentTimeMillis())
            canWater = false
            GardenHttpUtil.watering(object : HttpCallback() {
                override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                    L.e("浇水接口返回" + canWater + System.currentTimeMillis())
                    when {
                        // Codes 1003 (with a non-empty info) and 1002 both play the watering
                        // animation and refresh the free drip/diamond state. canWater stays false
                        // until the animation ends; any other code sets it back at once and shows
                        // the server message.
                        1003 == code && info!!.size > 0 -> {
                            val obj = JSON.parseObject(info[0])
                            val userInfo = JSON.parseObject(obj.getString("userinfo"), GardenUserInfo::class.java)
                            val treeGrow = JSON.parseObject(obj.getString("treeGrow"), GardenTreeGrowBean::class.java)
                            wateringAnim(userInfo, treeGrow)
                            getDripAndDiamondMsg()
                            return
                        }
                        1002 == code -> {
                            val obj = JSON.parseObject(info!![0])
                            val userInfo = JSON.parseObject(obj.getString("userinfo"), GardenUserInfo::class.java)
                            val treeGrow = JSON.parseObject(obj.getString("treeGrow"), GardenTreeGrowBean::class.java)
                            wateringAnim(userInfo, treeGrow)
                            getDripAndDiamondMsg()
                        }
                        else -> {
                            canWater = true
                            ToastUtil.show(msg)
                        }
                    }
                }

                override fun onError(response: Response<JsonBean>?) {
                    super.onError(response)
                    canWater = true
                }
            })
        }
    }

    private var currentLv = ""

    /**
     * For 1800 ms the overlay and GIF play, the greyed drip icon shows, and the drip total reads
     * 0. In that window totalNumDrip is 0, so a gain computed then counts the whole total.
     * Afterwards the server's userInfo sets the real total again, and treeGrow updates progress or
     * shows ripeness.
     */
    fun wateringAnim(userInfo: GardenUserInfo, treeGrow: GardenTreeGrowBean) {
        L.e("浇水动画开始" + canWater + System.currentTimeMillis())
        viewWatering!!.visibility = View.VISIBLE
        ImgLoader.displayWateringGif(mContext, ivWateringAnim)
        ivGardenBuyDripGray!!.visibility = View.VISIBLE
        setDripNum("0")
        ivWateringAnim!!.postDelayed(Runnable {
            L.e("浇水动画结束" + canWater + System.currentTimeMillis())
            viewWatering!!.visibility = View.GONE
            ivGardenBuyDripGray!!.visibility = View.GONE
            setUserInfo(userInfo)
            setTreeDate(treeGrow)
            canWater = true
        }, 1800)
    }

    private var canAddDrip = true
    /**
     * Type codes seen in callers: 1 to 3 claim the likes, comments and share tasks, 4 claims the
     * free daily drip and 5 claims the diamond. canAddDrip is set again at the start of both
     * onSuccess and onError.
     */
    fun addDrip(type: Int) {
        if (!canAddDrip) {
            return
        }
        L.e("addDrip$type")
        canAddDrip = false // blocks repeated claims while this one is in flight, as watering() does
        GardenHttpUtil.addDrip(type, object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                canAddDrip = true
                when (code) {
                    // Code 0 is a successful claim. For types 1 to 3 the returned total updates
                    // the label and the task slot is redrawn as finished; for type 5 the stored
                    // diamond amount is shown and the bubble hidden.
                    0 -> {
                        if (info!!.size > 0) {
                            val obj = JSON.parseObject(info[0])
                            // The gain is taken against totalNumDrip before setDripNum or
                            // addDripSuccess overwrites it. The order of these lines matters. A
                            // diamond claim (5) shows only its diamond dialog below.
                            if (5 != type) DialogUitl.gardenGetWaterOrDiamond("水滴X" + (Integer.parseInt(obj.getString("drip")) - totalNumDrip), mContext, 1)
                            if (4 == type) { //每日免费领取
                                val dripNum = obj.getString("drip")
                                val time = obj.getString("time")
                                addDripSuccess(dripNum, time)
                            } else {
                                val dripNum = obj.getString("drip")
                                setDripNum(dripNum)
                                if (1 == type) { //点赞
                                    // Marking the task claimed locally sets row equal to sum. That
                                    // makes setTask take the finished branch without a new
                                    // request.
                                    gardenTreeBean!!.likes.status = "1"
                                    gardenTreeBean!!.likes.row = gardenTreeBean!!.likes.sum
                                    setTask(gardenTreeBean!!.likes, "likes")
                                } else if (2 == type) {
                                    gardenTreeBean!!.comments.status = "1"
                                    gardenTreeBean!!.comments.row = gardenTreeBean!!.comments.sum
                                    setTask(gardenTreeBean!!.comments, "comments")
                                } else if (3 == type) {
                                    gardenTreeBean!!.share.status = "1"
                                    gardenTreeBean!!.share.row = gardenTreeBean!!.share.sum
                                    setTask(gardenTreeBean!!.share, "share")
                                } else if (5 == type) { //领取钻石
                                    DialogUitl.gardenGetWaterOrDiamond("钻石X$totalNumDiamond", mContext, 2)
                                    if (mflDiamod!!.visibility == View.VISIBLE) {
                                        mflDiamod!!.visibility = View.GONE
                                    }
                                }
                            }

                        } else if (5 == type) {
                            DialogUitl.gardenGetWaterOrDiamond("钻石X$totalNumDiamond", mContext, 2)
                            if (mflDiamod!!.visibility == View.VISIBLE) {
                                mflDiamod!!.visibility = View.GONE
                            }
                        }
                    }
                    // For the daily claim (4), code 1004 still applies the returned total and
                    // countdown, without the gain dialog. Code 1004 for any other type does
                    // nothing.
                    1004 -> if (4 == type) {
                        if (info!!.size > 0) {
                            val obj = JSON.parseObject(info[0])
                            val dripNum = obj.getString("drip")
                            val time = obj.getString("time")
                            addDripSuccess(dripNum, time)
                        }
                    }
                    else -> ToastUtil.show(msg)
                }
            }

            override fun onError(response: Response<JsonBean>?) {
                super.onError(response)
                canAddDrip = true
            }
        })
    }

    /**
     * add drip success
     */
    private fun addDripSuccess(dripNum: String, time: String) {
        // Each part is optional. time is in seconds, so "3600" becomes 3,600,000 ms, a one-hour
        // countdown that hides the claim label on its first tick.
        if (!TextUtils.isEmpty(dripNum)) {
            setDripNum(dripNum)
        }
        if (!TextUtils.isEmpty(time)) {
            countDownTime = java.lang.Long.parseLong(time) * 1000
            countDownTime()
        }
    }

    /**
     * These fields are assigned in init and used by setTreeDate, setProgressView, wateringAnim and
     * updateCountDown.
     */
    private var mProgressView: View? = null
    private var mProgress: ProgressBar? = null
    private var tvPbMsg: TextView? = null
    private var tvTreeGet: TextView? = null
    private var viewWatering: MyFrameLayout2? = null
    /**
     * The bar's range comes straight from the bean: max sets the bar's maximum and mix its current
     * value, both via toInt. Example: currentLv "2" and level "3" show the upgrade dialog once and
     * set currentLv to "3"; a second call with "3" only updates the bar.
     */
    fun setProgressView(treeGrow: GardenTreeGrowBean) {

        val mix = treeGrow.mix
        val max = treeGrow.max
        val level = treeGrow.level
        if (currentLv == level) {
            L.e("同一阶段")
            mProgress!!.max = max.toInt()
            mProgress!!.progress = mix.toInt()

        } else {
            currentLv = treeGrow.level
            DialogUitl.gardenUpdateLv(treeGrow.treemsg, mContext, treeGrow.rise_img)
            L.e("升级了")
            mProgress!!.max = max.toInt()
            mProgress!!.progress = mix.toInt()
        }
    }

    /**
     * State for a stepped progress animation run through mHandler: each WHAT_COUNT_DOWN message
     * adds updateProgress to mCurProgressVal and schedules the next one countDownTimeLong ms
     * later.
     */
    private val WHAT_COUNT_DOWN = 1
    private val countDownTimeLong: Long = 50
    private var mInterval = 2000//duration
    private val updateProgress = 500
    private var mMaxProgressVal: Int = 0 //max val
    private var mCurProgressVal: Int = 0 //current val
    private var isFirstSetProgress = true

    /**
     * A Handler built with no Looper uses the Looper of the thread that creates this holder, so
     * its messages run on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == WHAT_COUNT_DOWN) {
                updateCountDown()
            }
        }
    }

    /**
     * Example with mMaxProgressVal 1500: progress goes 500, 1000, 1500 at 50 ms steps, then
     * pending messages are removed. With 1200, the third step reaches 1500, which is over the
     * limit, so progress stays at 1000 and no further message is sent.
     */
    private fun updateCountDown() {
        mCurProgressVal += updateProgress
        if (mCurProgressVal <= mMaxProgressVal) {
            mProgress?.progress = mCurProgressVal
            if (mCurProgressVal < mMaxProgressVal) {
                mHandler!!.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, countDownTimeLong)
            } else {
                // Reaching the target clears this handler's queue; release also clears it.
                mHandler!!.removeCallbacksAndMessages(null)
            }
        }
    }
}
