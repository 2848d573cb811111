/*
 * Builds a daily-task page that lists tasks and shows daily sign-in progress. loadData sends two
 * separate requests: one returns the task rows and a mall link, the other returns the sign-in
 * state and bonus list, and each callback fills only its own views. The views are found in init,
 * and the callbacks dereference them with !!, so init must run before any response arrives.
 * Signing in from the label or from a task row both go through getBound. When that succeeds, a
 * dialog is shown and loadData runs again, so both sections are rebuilt from fresh data.
 */
package com.pelbelia.main.views

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.pelbelia.common.activity.WebViewActivity
import com.pelbelia.common.activity.WebViewFriendActivity
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.event.ShowMainVideoEvent
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.DpUtil
import com.pelbelia.common.utils.StaticUtils
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.main.R
import com.pelbelia.main.activity.EditProfileActivity
import com.pelbelia.main.bean.BonusBean
import com.pelbelia.main.bean.DailyTaskBean
import com.pelbelia.main.custom.SignView
import com.pelbelia.main.http.MainHttpUtil
import org.greenrobot.eventbus.EventBus

class MainTaskDailyViewHolder : AbsMainHomeChildViewHolder, View.OnClickListener {
    var mRecyclerView: CommonRefreshView? = null
    var tvSign: TextView? = null
    var tvSignSeriesDays: TextView? = null
    var tvTaskMsg: TextView? = null
    var llContainerTaskList: LinearLayout? = null
    var tvShoppintUrl: TextView? = null
    var signView: SignView? = null
    /**
     * Holds the bonus entries given to signView; each sign-list response swaps in a new parsed
     * list instead of adding to this one.
     */
    internal var mList: MutableList<BonusBean> = ArrayList()

    constructor(context: Context, parentView: ViewGroup) : super(context, parentView)
    constructor(
        context: Context,
        parentView: ViewGroup,
        position: Int,
        videoKey: String,
        page: Int,
        home: Boolean
    ) : super(context, parentView, position, videoKey, page, home)

    override fun getLayoutId(): Int = R.layout.view_task_daily
    /**
     * The two requests are not ordered, so their callbacks may arrive in either order; this is
     * harmless because they write to different views.
     */
    override fun loadData() {
        getTaskList()
        getsignList()
    }

    override fun init() {
        tvSign = findViewById(R.id.tv_sign) as TextView
        tvSignSeriesDays = findViewById(R.id.tv_sign_series_days) as TextView
        tvTaskMsg = findViewById(R.id.tv_task_msg) as TextView
        llContainerTaskList = findViewById(R.id.ll_task_container) as LinearLayout
        tvShoppintUrl = findViewById(R.id.btn_shopping_url) as TextView
        signView = findViewById(R.id.signview) as SignView

    }

    override fun onClick(v: View?) {
    }

    private fun getTaskList() {
        MainHttpUtil.getUserTaskList(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {

                    if (info != null) {
                        if (info.size > 0) {
                            // Only the first element of info is read; it must be a JSON object
                            // with a "data" array of tasks and a "mall" object.
                            val obj = JSON.parseObject(info[0])
                            val taskData =
                                JSON.parseArray(obj.getString("data"), DailyTaskBean::class.java)
                            val bean = JSON.parseObject(obj.getString("mall"), DailyTaskBean::class.java)
                            // The mall link is set before the task list is checked, so it updates
                            // even when the response has no tasks.
                            setBaseShop(bean.name,bean.herf)

                            // A null or empty task array skips setTaskList, so the rows from the
                            // previous load stay on screen.
                            if (taskData != null && taskData.size > 0) {
                                setTaskList(taskData)

                            }
                        }
                    } else {
                        throw NullPointerException()
                    }

                }
            }
        })
    }

    private fun setBaseShop(name: String?, herf: String?) {
        // Each call sets a new listener, which captures this call's name and herf and replaces the
        // earlier one.
        tvShoppintUrl!!.text = name
        tvShoppintUrl!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StaticUtils.staticViewClick(
                    8,
                    mContext
                )
                WebViewActivity.forward(name,
                    mContext,
                    herf )}
        })
    }

    private fun setTaskList(taskData: List<DailyTaskBean>) {

        // The container is cleared so that reloading after a sign-in rebuilds the rows instead of
        // adding duplicates.
        llContainerTaskList!!.removeAllViews()
        for (i in taskData.indices) {
            val dailyTaskBean = taskData[i]
            // With a null parent, the layout params from the item XML root are not applied, so the
            // 80dp height is set on the next lines.
            val taskView = LayoutInflater.from(mContext).inflate(R.layout.item_task_daily_list, null)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(80))
            taskView.layoutParams = layoutParams

            var ivTaskImage: ImageView = taskView.findViewById(R.id.iv_task_image) as ImageView
            var tvTaskTitle: TextView = taskView.findViewById(R.id.tv_task_title) as TextView
            var tvTaskDes: TextView = taskView.findViewById(R.id.tv_task_des) as TextView
            var tvTaskStatus: TextView = taskView.findViewById(R.id.tv_task_status) as TextView
            var tvTaskNumber: TextView = taskView.findViewById(R.id.tv_task_number) as TextView

            tvTaskTitle.text = dailyTaskBean.title
            tvTaskDes.text = dailyTaskBean.subTitle
            ImgLoader.display(mContext, dailyTaskBean.image, ivTaskImage)
            // Both counts come as strings and are parsed so they can be compared as numbers; for
            // example "2" and "3" give 2 < 3, so the task is still open.
            val finishNum = Integer.parseInt(dailyTaskBean.finishNum)
            val totalNum = Integer.parseInt(dailyTaskBean.totalNum)
            val title = dailyTaskBean.title
            // A count of 3/3, or more than the total such as 4/3, counts as completed: the row
            // gets the grey background and no click listener.
            if (finishNum >= totalNum) {
                tvTaskStatus.text = "已完成"
                tvTaskStatus.setBackgroundResource(R.drawable.shape_ffcdcdcd_c14)
            } else {
                tvTaskStatus.text = "去完成"
                tvTaskStatus.setBackgroundResource(R.drawable.shape_fffe2c58_c14)
                // The click action is picked by exact match on the task title. A title not listed
                // here still shows the open-task button, but tapping it does nothing.
                when (title) {
                    "修改昵称" -> tvTaskStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mContext.startActivity(
                                Intent(
                                    mContext,
                                    EditProfileActivity::class.java
                                )
                            )
                        }
                    })
                    "观看视频" -> tvTaskStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Only posts the event; whatever shows the video is in the event's
                            // subscribers.
                            EventBus.getDefault().post(ShowMainVideoEvent())
                        }
                    })
                    "每日签到" -> {
                        tvTaskStatus.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                //签到
                                getBound() }

                        })
                    }

                    "邀请好友" -> tvTaskStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // If the task has no herf, the button does nothing.
                            if (!TextUtils.isEmpty(dailyTaskBean.herf)) {
                                WebViewFriendActivity.forward(mContext, dailyTaskBean.herf)

                            }
                        }
                    })
                    else -> {

                    }
                }
            }
            // Shows the raw strings from the server; for example finishNum "2" and totalNum "3"
            // display "2/3".
            tvTaskNumber.text = (dailyTaskBean.finishNum + "/" + dailyTaskBean.totalNum)
            llContainerTaskList!!.addView(taskView)

        }

    }

    /**
     * 签到领取奖励
     */
    fun getBound() {
        // Shared by the sign label and the sign-in task row; an error code only shows the server
        // message, and nothing is reloaded.
        MainHttpUtil.getBonus(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code == 0) {
                    playSuccess()
                } else {
                    ToastUtil.show(msg)
                }
            }
        })
    }

    private fun playSuccess() {
        DialogUitl.showDiamond("签到成功", mContext, 1500)
        // Reloading refreshes both the task statuses and the sign label, so the sign-in row
        // changes to completed and the label loses its listener.
        loadData()
    }

    private fun getsignList() {
        MainHttpUtil.requestBonus(object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String?, info: Array<String>?) {
                if (code == 0) {
                    if (info != null) {
                        if (info.size > 0) {
                            val obj = JSON.parseObject(info[0])
                            // An is_show value of "1" means the signed label is shown; any other
                            // value, including a missing one, shows the label that invites a
                            // click.
                            if ("1" == obj.getString("is_show")){
                                tvSign!!.text = "已签到"
                            }else{
                                tvSign!!.text = "点击签到"

                            }

                            val bonus_day = obj.getIntValue("bonus_day")
                            // The click handler is attached only when the label reads "点击签到"; a
                            // signed state drops it.
                            if ("点击签到" == tvSign!!.text) {
                                tvSign!!.setOnClickListener(object :View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        getBound()
                                    }
                                })
                            } else {
                                tvSign!!.setOnClickListener(null)
                            }
                            // For example, a bonus_day of 3 displays "3天".
                            tvSignSeriesDays!!.text = "" + bonus_day + "天"
                            mList.clear()
                            mList = JSON.parseArray(obj.getString("bonus_list"), BonusBean::class.java)
                            // Marks the first bonus_day entries as signed; for example, 3 marks
                            // indices 0, 1 and 2, and 0 marks none, because the range 0..-1 is
                            // empty.
                            for (i in 0..bonus_day - 1) {
                                mList[i].isSign = true
                            }
                            // Called after the flags are set, so the view gets the list with its
                            // final signed state.
                            signView!!.setBoundsList(mList)

                        }
                    } else {
                        throw NullPointerException()
                    }

                }
            }
        })
    }
}
