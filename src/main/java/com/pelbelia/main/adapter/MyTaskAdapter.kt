/*
 * Shows a list of TaskBean rows in a RecyclerView, where one adapter-wide type picks the row
 * layout and the status text for every row. Each bind fills a ProgressViewHolder through setData.
 * setData works out a status string id and a button background from that type and, for unfinished
 * tasks, from the task_user status. Taps on the status button and on the rule text go to the
 * clickStatusListener set through setClickStatusListener, along with the bound TaskBean and its
 * position. cancelAllTimers stops every CountDownTimer held in countDownMap.
 */
package com.pelbelia.main.adapter

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelbelia.common.adapter.RefreshAdapter
import com.pelbelia.common.glide.ImgLoader
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.main.R
import com.pelbelia.main.bean.TaskBean

class MyTaskAdapter : RefreshAdapter<TaskBean> {
    private var mClickStatusListener: clickStatusListener? = null
    /**
     * Timers keyed by an int. cancelAllTimers walks it by index through keyAt and skips null
     * entries.
     */
    private val countDownMap = SparseArray<CountDownTimer>()
    /**
     * Set only by the second constructor. The list constructor leaves it at 0, which
     * getItemViewType and setData treat as unfinished.
     */
    private var type = 0

    fun cancelAllTimers() {
        val size = countDownMap.size()
        for (i in 0 until size) {
            countDownMap[countDownMap.keyAt(i)]?.cancel()
        }
    }

    constructor(context: Context, list: List<TaskBean>) : super(context, list)
    constructor(context: Context, type: Int) : super(context) {
        this.type = type
    }

    /**
     * The result depends only on type, never on position, so every row gets the same layout. For
     * example, type 0 and type 1 both give TASK_UNFINISHED.
     */
    override fun getItemViewType(position: Int): Int {
        return when (type) {
            TASK_FINISHED -> TASK_FINISHED
            TASK_OVERDUE -> TASK_OVERDUE
            else -> TASK_UNFINISHED
        }
    }

    /**
     * All three layouts are wrapped in ProgressViewHolder, so each must contain every view id its
     * init looks up, or the casts there fail.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TASK_UNFINISHED) {
            ProgressViewHolder(
                mInflater.inflate(
                    R.layout.item_task_grabbing5,
                    parent,
                    false
                )
            )
        } else if (viewType == TASK_FINISHED) {
            ProgressViewHolder(mInflater.inflate(R.layout.item_task_grabbing3, parent, false))
        } else {
            ProgressViewHolder(mInflater.inflate(R.layout.item_task_grabbing4, parent, false))
        }
    }

    /**
     * Left empty, because rows are filled only in the payload overload below.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {}
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(vh, position, payloads)
        // The cast holds because onCreateViewHolder creates only ProgressViewHolder instances.
        val holder = vh as ProgressViewHolder
        val bean = mList[position]
        holder.setData(bean, position)
    }

    /**
     * The id is the position, so it follows the slot rather than the item in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setClickStatusListener(clickStatusListener: clickStatusListener) {
        mClickStatusListener = clickStatusListener
    }

    interface clickStatusListener {
        /**
         * type receives the string resource id shown on the status button at tap time, or 0 when
         * no status text was chosen.
         */
        fun click(type: Int, bean: TaskBean, position: Int)
        fun showDetailRule(bean: TaskBean, position: Int)

        /**
         * 刷新列表
         */
        fun notifyDate()
    }

    inner class ProgressViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var countDownTimer: CountDownTimer? = null
        private val ivMoney: ImageView
        private val ivTaskImg: ImageView
        private val ivTaskTitle: TextView
        private val progressbar: ProgressBar
        private val tvPbDes: TextView
        private val ivTaskRule: TextView
        private val tvTaskNum: TextView
        private val tvOverDueMsg: TextView
        private val tvTaskStatus: TextView
        private val rlTaskContainer: RelativeLayout
        fun setData(bean: TaskBean, position: Int) {
            // Keeps the bound bean on the row view for any code that reads the tag.
            itemView.tag = bean
            ImgLoader.display(mContext, bean.task_img, ivTaskImg, 6f)
            ivTaskTitle.text = bean.task_name
            tvTaskNum.text = bean.money
            // Set on every bind (a missing msg shows empty), so a recycled row shows no msg of an earlier item.
            tvOverDueMsg.text = bean.msg
            var textId = 0
            var btnBg: Int = R.drawable.shape_ffeeeeee_c2
            // Grey text and the grey background are reset on each bind. This stops a row recycled
            // from a status 0 task from keeping white text or the red background.
            tvTaskStatus.setTextColor(Color.parseColor("#FF999999"))
            // The finished and overdue types take priority over any task_user status. Otherwise a
            // task_user with a non-empty id picks the text by status: 0 gives task_wait_finish
            // with red background and white text, and 1 gives task_checking. Any other status, or
            // no task_user, leaves 0.
            textId = if (type == TASK_FINISHED) {
                R.string.task_finished
            } else if (type == TASK_OVERDUE) {
                R.string.task_out_date
            } else if (bean.task_user != null && !TextUtils.isEmpty(bean.task_user.id)) {
                when (bean.task_user.status.toInt()) {
                    0 -> {
                        // 担任中
                        btnBg = R.drawable.shape_fffe2c58_c2
                        R.string.task_wait_finish.also {
                            tvTaskStatus.setTextColor(Color.parseColor("#ffffff"))
                            textId = it
                        }
                    }
                    1 -> {
                        // 审核中
                        R.string.task_checking
                    }
                    else -> 0
                }
            } else 0
            // A fixed copy of the chosen id, handed to click so the listener learns which state
            // the button showed.
            val finalTaskStatusId = textId
            tvTaskStatus.text = WordUtil.getString(textId)
            tvTaskStatus.setBackgroundResource(btnBg)
            // Listeners are replaced on each bind, so these lambdas capture this bind's bean and
            // position instead of those of an earlier item in a recycled row.
            tvTaskStatus.setOnClickListener {
                if (mClickStatusListener != null) {
                    mClickStatusListener?.click(finalTaskStatusId, bean, position)
                }
            }
            ivTaskRule.setOnClickListener {
                if (mClickStatusListener != null) {
                    mClickStatusListener?.showDetailRule(bean, position)
                }
            }
        }

        /**
         * Views are looked up once per holder and reused by every setData call.
         */
        init {
            ivMoney = itemView.findViewById<View>(R.id.iv_money) as ImageView
            ivTaskImg = itemView.findViewById<View>(R.id.iv_task_img) as ImageView
            ivTaskTitle = itemView.findViewById<View>(R.id.iv_task_title) as TextView
            progressbar = itemView.findViewById<View>(R.id.progressbar) as ProgressBar
            tvPbDes = itemView.findViewById<View>(R.id.tv_pb_des) as TextView
            ivTaskRule = itemView.findViewById<View>(R.id.iv_task_rule) as TextView
            tvTaskNum = itemView.findViewById<View>(R.id.tv_task_num) as TextView
            tvOverDueMsg = itemView.findViewById<View>(R.id.tv_task_num_msg) as TextView
            tvTaskStatus = itemView.findViewById<View>(R.id.tv_task_status) as TextView
            rlTaskContainer = itemView.findViewById(R.id.rl_task_container)
        }
    }

    /**
     * Values of type, which getItemViewType also returns as view types.
     */
    companion object {
        private const val TASK_UNFINISHED = 1
        private const val TASK_FINISHED = 2
        private const val TASK_OVERDUE = 3
    }
}
