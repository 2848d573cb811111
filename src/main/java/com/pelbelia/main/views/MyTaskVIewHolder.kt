/*
 * Shows one kind of the user's task list, picked by type, and reacts to the status buttons on each
 * task. init connects a CommonRefreshView to a DataHelper: the helper builds MyTaskAdapter on
 * first request, fetches pages through MainHttpUtil.getMyTaskList and parses them into TaskBean.
 * The adapter reports button taps to click with the label's string resource id, and click sends
 * each status to a dialog, a participation request, a web page or video recording. A successful
 * participation reloads the list through notifyDate. Recording goes through mProcessResultUtil, so
 * setmProcessResultUtil must be called before any path reaches recordVideo.
 */
package com.pelbelia.main.views

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.pelbelia.common.Constants
import com.pelbelia.common.activity.WebViewActivity
import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.custom.CommonRefreshView
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.interfaces.OnItemClickListener
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.L
import com.pelbelia.common.utils.ProcessResultUtil
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.main.R
import com.pelbelia.main.activity.SubjectActivity
import com.pelbelia.main.adapter.MyTaskAdapter
import com.pelbelia.main.bean.TaskBean
import com.pelbelia.main.http.MainHttpUtil
import com.pelbelia.video.activity.VideoRecordActivity

import java.util.Arrays

class MyTaskVIewHolder : AbsNormalChildViewHolder, OnItemClickListener<TaskBean>, MyTaskAdapter.clickStatusListener {
    /**
     * Task list kind, passed both to the adapter and to getMyTaskList; it stays 0 when the
     * two-argument constructor is used.
     */
    private var type: Int = 0
    private var mAdapter: MyTaskAdapter? = null
    private var mRefreshView: CommonRefreshView? = null
    /**
     * Set only through setmProcessResultUtil; recordVideo dereferences it with !!.
     */
    private var mProcessResultUtil: ProcessResultUtil? = null
    /**
     * Handed to ProcessResultUtil.requestPermissions in recordVideo, which decides when to run it
     * and open VideoRecordActivity.
     */
    private val mStartRunnable = Runnable {
        val i = Intent(mContext, VideoRecordActivity::class.java)
        mContext.startActivity(i)
    }

    constructor(context: Context, parentView: ViewGroup) : super(context, parentView)

    constructor(context: Context, parentView: ViewGroup, type: Int) : super(context, parentView, type) {
        this.type = type
    }

    fun setmProcessResultUtil(mProcessResultUtil: ProcessResultUtil) {
        this.mProcessResultUtil = mProcessResultUtil
    }

    override fun getLayoutId(): Int {
        return R.layout.view_video_home
    }

    /**
     * Does nothing until init has assigned mRefreshView; otherwise initData loads the first page.
     */
    override fun loadData() {
        if (mRefreshView != null) {
            mRefreshView!!.initData()
        }
    }

    override fun init() {
        mRefreshView = findViewById<View>(R.id.refreshView) as CommonRefreshView
        mRefreshView!!.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false))
        // With pull-to-refresh off, the list reloads only through loadData or notifyDate.
        mRefreshView!!.setRefreshEnable(false)
        mRefreshView!!.setDataHelper(object : CommonRefreshView.DataHelper<TaskBean> {
            override fun getAdapter(): RefreshAdapter<TaskBean>? {
                // The adapter is created once and reused; this holder serves as both its item
                // click listener and its status listener.
                if (mAdapter == null) {
                    mAdapter = MyTaskAdapter(mContext, type)
                    mAdapter!!.setOnItemClickListener(this@MyTaskVIewHolder)
                    mAdapter!!.setClickStatusListener(this@MyTaskVIewHolder)
                    mAdapter!!.setHasStableIds(true)
                }
                return mAdapter
            }

            override fun loadData(p: Int, callback: HttpCallback) {
                MainHttpUtil.getMyTaskList(type, p, callback)
            }

            // Arrays.toString joins the elements as "[a, b]", which gives JSON array text when
            // each element is a JSON object string. For example, the elements {"id":1} and
            // {"id":2} become "[{"id":1}, {"id":2}]", which parses to two TaskBeans. An empty
            // array gives "[]" and an empty list.
            override fun processData(info: Array<String>): List<TaskBean> {
                return JSON.parseArray(Arrays.toString(info), TaskBean::class.java)
            }

            // Both refresh outcomes make the view visible, so a failed or empty load is still
            // shown.
            override fun onRefreshSuccess(list: List<TaskBean>, listCount: Int) {
                if (mRefreshView!!.visibility != View.VISIBLE) {
                    mRefreshView!!.visibility = View.VISIBLE
                }
            }

            override fun onRefreshFailure() {
                if (mRefreshView!!.visibility != View.VISIBLE) {
                    mRefreshView!!.visibility = View.VISIBLE
                }
            }

            override fun onLoadMoreFailure() {

            }

            override fun onLoadMoreSuccess(loadItemList: List<TaskBean>, loadItemCount: Int) {

            }
        })
    }

    override fun release() {
        super.release()
        // Cancels pending requests by tag so their callbacks don't run after release.
        MainHttpUtil.cancel("getTaskList")
        MainHttpUtil.cancel("getTaskBanner")
        MainHttpUtil.cancel("participateTask")
        // Stops the adapter's timers along with the holder.
        if (mAdapter != null) {
            mAdapter!!.cancelAllTimers()
        }
    }

    override fun onItemClick(bean: TaskBean, position: Int) {

    }

    /**
     * Here type is the string resource id of the tapped button's label, and it shadows the field
     * of the same name. An id that matches no branch does nothing.
     */
    override fun click(type: Int, bean: TaskBean, position: Int) {
        L.e("click" + WordUtil.getString(type))
        if (R.string.task_finish == type) {
            showFinishDialog()
        } else if (R.string.task_out_date == type){
            showOutDateDialog()
        }else if (R.string.task_wait_finish == type){//未完成
            //1跳专题页，2录像，其他跳认证页
            if (!TextUtils.isEmpty(bean.type)){
                // An empty bean.type does nothing. A value of 1 opens a dialog leading to
                // SubjectActivity with theme_id. A value of 2 opens a dialog with themeId 0, which
                // records video. Any other number opens the certification page. bean.type and
                // theme_id must hold integer text for toInt.
                if (1 == bean.type.toInt()) {
                    val id = bean.theme_id.toInt()
                    val msg = WordUtil.getString(R.string.task_wait_finish_msg)
                    showUnDoingDialog(id, msg)
                } else if (2 == bean.type.toInt()) {
                    val msg = WordUtil.getString(R.string.task_wait_finish_msg)
                    showUnDoingDialog(0, msg)
                }else {
                    WebViewActivity.forward("认证任务", mContext, Constants.TASK_CERTIFICATION)
                }
            }
        }else if (R.string.task_checking == type){//审核中
            showCheckDialog()
        }else if (R.string.task_finished == type){//已完成
            val prize = bean.money
            showFinishGetPrizeDialog(prize)
        }else if (R.string.task_now_get == type){
            val id = bean.id
            // After joining, the money amount is shown in a dialog that leads to the subject or to
            // recording. task_now_participate passes an empty tip, so it goes straight to
            // recording.
            showGetTask(id, "恭喜您！成功抢到" + bean.money + "钻石任务，请在今天24:00前按要求上传并发布作品哦", bean.theme_id.toInt())
        }else if (R.string.task_now_participate == type){//立即参与
            val id = bean.id
            showGetTask(id, "", bean.theme_id.toInt())
        }else if (R.string.task_certificate == type){//认证
            val id = bean.id
            showCertification(id, Constants.TASK_CERTIFICATION)
        }else if (R.string.task_time_fault == type){//未开始时间
            showTimeDefaultDialog()
        }
    }

    /**
     * 参与任务，并跳用户认证
     */
    private fun showCertification(taskID: String, url: String) {
        // The server's real result is the code inside info[0]. Only "0" opens url. Any other value
        // shows the inner msg, or the outer msg when the inner one is empty. Nothing happens when
        // the outer code is non-zero, info is empty or the inner code is empty.
        MainHttpUtil.participateTask(taskID!!.toInt(), object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                if (code == 0 && info.size > 0) {
                    val obj = JSON.parseObject(info[0])
                    if (!TextUtils.isEmpty(obj.getString("code"))) {
                        val code = obj.getString("code")
                        if ("0" == code) {
                            WebViewActivity.forward("认证任务", mContext
                                    , url)
                        } else if (!TextUtils.isEmpty(obj.getString("msg"))) {
                            ToastUtil.show(obj.getString("msg"))
                        } else {
                            ToastUtil.show(msg)
                        }
                    }
                }
            }

        })
    }

    private fun showTimeDefaultDialog() {
        DialogUitl.showIKonwDialog(mContext, "活动未开始哦~")
    }

    private fun showGetTask(taskID: String, tipMsg: String, themeId: Int) {
        MainHttpUtil.participateTask(taskID!!.toInt(), object : HttpCallback() {
            override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                // Only an outer code of 0 with a non-empty info reaches the inner code. An inner
                // "0" reloads the list before the follow-up; any other value toasts the inner msg.
                if (code == 0 && info.size > 0) {
                    val obj = JSON.parseObject(info[0])
                    if (!TextUtils.isEmpty(obj.getString("code"))) {
                        val msgInfo = obj.getString("msg")
                        val code = obj.getString("code")
                        if ("0" == code) {
                            notifyDate()
                            // A non-empty tipMsg means a dialog asks first; an empty one starts
                            // recording at once.
                            if (!TextUtils.isEmpty(tipMsg)) {
                                showUnDoingDialog(themeId, tipMsg)

                            } else {
                                recordVideo()
                            }
                        } else {
                            ToastUtil.show(msgInfo)
                        }
                    }
                }

            }
        })

    }

    private fun showFinishGetPrizeDialog(msg: String) {
        // The money text is inserted into the confirmation message.
        DialogUitl.showIKonwDialog(mContext, "您已完成该项任务，" + msg + "钻石已入库，请查收哦")

    }

    private fun showCheckDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_checking_msg))
    }

    private fun showUnDoingDialog(themeId: Int, msg: String) {
        // The first button only dismisses. The second either records or opens the subject page,
        // then dismisses through the shared DialogUitl.dialogMsg.
        DialogUitl.showTwoButtonTipDialog(mContext, "", msg, "", "去完成", View.OnClickListener { DialogUitl.dialogMsg.dismiss() },
                View.OnClickListener {
                    // A themeId of 0 means recording. It arrives from the type 2 branch, and from
                    // showGetTask when theme_id parses to 0.
                    if (themeId == 0) {
                        recordVideo()
                    } else {
                        SubjectActivity.forward(mContext, themeId)
                    }
                    DialogUitl.dialogMsg.dismiss()
                })
    }

    private fun showOutDateDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_out_date_msg))
    }

    private fun showFinishDialog() {
        DialogUitl.showIKonwDialog(mContext, WordUtil.getString(R.string.task_finish_msg))
    }

    override fun showDetailRule(bean: TaskBean, position: Int) {
        L.e("showDetailRule")
        // The rule page URL is Constants.TASK_SUBJECT_RULE with bean.id appended.
        WebViewActivity.forward("任务详细规则", mContext
                , Constants.TASK_SUBJECT_RULE + bean.id)
    }

    override fun notifyDate() {
        // Existing items are cleared only when the list is non-empty. initData then reloads from
        // the first page, which requires that init has run.
        if (mAdapter != null && mAdapter!!.list != null && mAdapter!!.list.size > 0) {
            mAdapter!!.clearData()

        }
        mRefreshView!!.initData()

    }

    /**
     * 发布录像
     */
    private fun recordVideo() {
        // Asks for storage, camera and microphone permissions and leaves running mStartRunnable to
        // ProcessResultUtil.
        mProcessResultUtil!!.requestPermissions(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        ), mStartRunnable)
    }
}
