/*
 * Feeds a RecyclerView list of tasks by turning each TaskBean into a row with an image, title,
 * reward, optional quota progress, a status button and a rule link. getItemViewType picks the
 * layout from the quota limit, and onCreateViewHolder inflates it into a ProgressViewHolder. The
 * payload form of onBindViewHolder then hands each bean to ProgressViewHolder.setData. setData
 * works out the button label, background and click status from the task and user status, or starts
 * a per-second countdown when the task has a time value. Running countdowns are tracked by task id
 * in countDownMap so cancelAllTimers can stop them, and clicks and timer expiry go out through the
 * single clickStatusListener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DateFormatUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.TaskBean;

import java.util.List;

public class MainTaskGrabbingAdapter extends RefreshAdapter<TaskBean> {
    private static final int NO_PROGRESS_TASK = 1;
    private static final int WITH_PROGRESS_TASK = 2;
    /**
     * Shared by every holder and timer and read only when a click or a timer finish happens, so a
     * listener set after binding still gets events; while it is null those events are dropped.
     */
    private MainTaskGrabbingAdapter.clickStatusListener clickStatusListener;
    /**
     * Keyed by the task id parsed as an int; a later timer for the same id cancels and replaces
     * the earlier entry.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    public MainTaskGrabbingAdapter(Context context) {
        super(context);
    }

    public MainTaskGrabbingAdapter(Context context, List<TaskBean> mList) {
        super(context, mList);
    }

    /**
     * Cancels each timer recorded in countDownMap; the entries are not removed from the map.
     */
    public void cancelAllTimers() {
        if (countDownMap == null)
            return;
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            int key = countDownMap.keyAt(i);
            CountDownTimer timer = countDownMap.get(key);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, not anything taken from the task.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: limit_num "20" gives WITH_PROGRESS_TASK; null, empty or "0" give
        // NO_PROGRESS_TASK, and a non-numeric value such as "abc" is logged and also gives
        // NO_PROGRESS_TASK.
        try {
            int limitNum = 0;
            if (!TextUtils.isEmpty(mList.get(position).getLimit_num())) {
                limitNum = Integer.parseInt(mList.get(position).getLimit_num());
            }
            if (limitNum != 0) {
                return WITH_PROGRESS_TASK;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return NO_PROGRESS_TASK;
        }
        return NO_PROGRESS_TASK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use ProgressViewHolder and only the layout differs; setData fills the
        // quota text and bar only when the inflated layout has tvPbDes visible.
        if (viewType == WITH_PROGRESS_TASK) {
            View inflate = mInflater.inflate(R.layout.item_task_grabbing2, parent, false);
            return new MainTaskGrabbingAdapter.ProgressViewHolder(inflate);
        }
        View inflate = mInflater.inflate(R.layout.item_task_grabbing1, parent, false);
        return new MainTaskGrabbingAdapter.ProgressViewHolder(inflate);
    }

    /**
     * Left empty because binding is done in the payload overload below, which is the one
     * RecyclerView calls for each bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, @NonNull List payloads) {
        super.onBindViewHolder(vh, position, payloads);
        // The cast holds because onCreateViewHolder only ever returns ProgressViewHolder.
        MainTaskGrabbingAdapter.ProgressViewHolder holder = (MainTaskGrabbingAdapter.ProgressViewHolder) vh;
        holder.setData(mList.get(position), position);
    }

    public void setClickStatusListener(MainTaskGrabbingAdapter.clickStatusListener clickStatusListener) {
        this.clickStatusListener = clickStatusListener;
    }


    /**
     * Holds the views of one row plus the countdown it started; the same holder is rebound to
     * different tasks as the list scrolls.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivTaskImg;
        private TextView ivTaskTitle;
        private ProgressBar progressbar;
        private TextView tvPbDes;
        private TextView ivTaskRule;
        private TextView tvTaskNum;
        private TextView tvTaskStatus;
        private TextView tvShowTime;
        private android.view.View rlTaskItem;
        /**
         * Timer for the task this holder last showed, kept so the next bind can cancel it.
         */
        CountDownTimer countDownTimer;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            ivTaskImg = itemView.findViewById(R.id.iv_task_img);
            ivTaskTitle = itemView.findViewById(R.id.iv_task_title);
            progressbar = itemView.findViewById(R.id.progressbar);
            tvPbDes = itemView.findViewById(R.id.tv_pb_des);
            ivTaskRule = itemView.findViewById(R.id.iv_task_rule);
            tvTaskNum = itemView.findViewById(R.id.tv_task_num);
            tvTaskStatus = itemView.findViewById(R.id.tv_task_status);
            tvShowTime = itemView.findViewById(R.id.tv_show_time);
            rlTaskItem = itemView.findViewById(R.id.rl_task_item);

        }

        public void setData(TaskBean bean, int p) {
            itemView.setTag(bean);
            ImgLoader.display(mContext, bean.getTask_img(), ivTaskImg, 6.0F);
            ivTaskTitle.setText(bean.getTask_name());
            tvTaskNum.setText(bean.getMoney());
            // Example: join_num "3" and limit_num "20" give text ending in 3/20, a bar maximum of
            // 20 and a progress of 3.
            if (tvPbDes.getVisibility() == View.VISIBLE) {
                tvPbDes.setText("剩余名额" + bean.getJoin_num() + "/" + bean.getLimit_num());
                if (!TextUtils.isEmpty(bean.getLimit_num())) {
                    progressbar.setMax(Integer.parseInt(bean.getLimit_num()));
                }

                if (!TextUtils.isEmpty(bean.getJoin_num())) {
                    progressbar.setProgress(Integer.parseInt(bean.getJoin_num()));
                }

            }
            // Only user status 0 and the three not-yet-joined type labels keep this default
            // background; every other branch below switches to grayBg, and statusRes, which starts
            // at 0, is also what the click callback receives.
            int bgRes = R.drawable.shape_fffe2c58_c2;
            int statusRes = 0;
            int status = Integer.parseInt(bean.getStatus());
            // background used when the task can't be acted on
            int grayBg = R.drawable.shape_ffeeeeee_c2;
            // Label text starts gray and is set to white only in the branches that keep the
            // default background.
            tvTaskStatus.setTextColor(Color.parseColor("#FF999999"));
            if (2 == status) {
                statusRes = R.string.task_finish;
                bgRes = grayBg;

            } else if (3 == status) {
                statusRes = R.string.task_out_date;
                bgRes = grayBg;

            } else if (1 == status) {
                // A positive time leaves statusRes at 0 here, because the timer branch further
                // down sets the label.
                if (bean.getTime() > 0) {
                    bgRes = grayBg;
                } else {
                    // A task_user with a non-empty id picks the label from that user record's
                    // status; without one, the task type picks it.
                    if (bean.getTask_user() != null && !TextUtils.isEmpty(bean.getTask_user().getId())) {
                        int userStatus = Integer.parseInt(bean.getTask_user().getStatus());
                        switch (userStatus) {
                            case 0:
                                statusRes = R.string.task_wait_finish;
                                tvTaskStatus.setTextColor(Color.parseColor("#ffffff"));
                                break;
                            case 1:
                                statusRes = R.string.task_checking;
                                bgRes = grayBg;
                                break;
                            case 2:
                                statusRes = R.string.task_finished;
                                bgRes = grayBg;
                                break;
                            case 3:
                                statusRes = R.string.task_out_date;
                                bgRes = grayBg;
                                break;
                            default:
                                bgRes = grayBg;
                                break;
                        }

                    } else {
                        int type = Integer.parseInt(bean.getType());
                        if (type == 3) {
                            statusRes = R.string.task_certificate;
                            tvTaskStatus.setTextColor(Color.parseColor("#ffffff"));
                        } else if (type == 1) {
                            statusRes = R.string.task_now_get;
                            tvTaskStatus.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            statusRes = R.string.task_now_participate;
                            tvTaskStatus.setTextColor(Color.parseColor("#ffffff"));
                        }

                    }
                }
            } else {
                bgRes = grayBg;
            }
            // Holders are reused, so the timer from the row bound before must be cancelled or
            // two timers would write to one view, or it would overwrite a label without a timer.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Any nonzero time starts a countdown and sets statusRes to task_time_fault, so a
            // click during the countdown reports that value instead of the one chosen above.
            if (bean.getTime() != 0) {
                statusRes = R.string.task_time_fault;
                // Ticks every 1000 ms over the duration returned by
                // DateFormatUtil.getCountTimeSec, which CountDownTimer treats as milliseconds.
                countDownTimer = new CountDownTimer(DateFormatUtil.getCountTimeSec(bean.getTime()), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: 3725000 ms left gives 3725 s, so hour 1, minute 2, second 5 and
                        // the text 01:02:05; hours of 100 or more are printed with all their
                        // digits.
                        long totalSeconds = millisUntilFinished / 1000;
                        int hour = (int) (totalSeconds / 3600);
                        int minute = (int) ((totalSeconds % 3600) / 60);
                        int second = (int) (totalSeconds % 60);
                        StringBuilder timeText = new StringBuilder();
                        if (hour < 10) {
                            timeText.append("0").append(hour).append(":");
                        } else {
                            timeText.append(hour).append(":");
                        }
                        if (minute < 10) {
                            timeText.append("0").append(minute).append(":");
                        } else {
                            timeText.append(minute).append(":");
                        }
                        if (second < 10) {
                            timeText.append("0").append(second);
                        } else {
                            timeText.append(second);
                        }
                        tvTaskStatus.setText(timeText.toString());
                    }

                    @Override
                    public void onFinish() {
                        // The holder does not recompute the status or background itself on expiry;
                        // it zeroes the label and only tells the listener through notifyDate.
                        tvTaskStatus.setText("00:00:00");
                        if (clickStatusListener != null)
                            clickStatusListener.notifyDate();
                    }
                }.start();
                // A timer the same task started in another holder is cancelled before it is replaced
                // here, so cancelAllTimers still reaches every running timer.
                CountDownTimer earlier = countDownMap.get(Integer.parseInt(bean.getId()));
                if (earlier != null) {
                    earlier.cancel();
                }
                // The task id must parse as an int to serve as the map key, because parseInt
                // throws on a non-numeric id.
                countDownMap.put(Integer.parseInt(bean.getId()), countDownTimer);
            } else {
                // task_certificate stays as statusRes for the click callback, but the button shows
                // the task_now_get text.
                if (statusRes == R.string.task_certificate) {
                    tvTaskStatus.setText(R.string.task_now_get);

                } else {
                    tvTaskStatus.setText(WordUtil.getString(statusRes));
                }
                // Checked only when no timer runs: with participate "1", limit_num "20" and
                // join_num "20", the label becomes task_number_man and the background gray; a
                // limit of "0" never triggers it.
                if ("1".equals(bean.getParticipate()) && !"0".equals(bean.getLimit_num()) && bean.getLimit_num().equals(bean.getJoin_num())) {
                    statusRes = R.string.task_number_man;
                    tvTaskStatus.setText(WordUtil.getString(statusRes));
                    bgRes = grayBg;

                }
            }

            // Copied into an effectively final local because the anonymous listeners cannot
            // capture statusRes, which is reassigned above; clicks report the status as it was at
            // bind time.
            int finalStatusRes = statusRes;
            tvTaskStatus.setBackgroundResource(bgRes);
            tvTaskStatus.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (clickStatusListener != null)
                        clickStatusListener.click(finalStatusRes, bean, p);
                }
            });

            // The start time view is shown only for a daily task with a start time.
            tvShowTime.setVisibility(android.view.View.GONE);
            if ("1".equals(bean.getIs_daily())) {
                if (!TextUtils.isEmpty(bean.getStart_time())) {
                    tvShowTime.setVisibility(android.view.View.VISIBLE);
                    tvShowTime.setText(bean.getStart_time() + "开抢");
                }
            }
            // The rule link is rebound on each bind, so it always reports the bean and position of
            // the current bind.
            ivTaskRule.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (clickStatusListener != null)
                        clickStatusListener.showDetailRule(bean, p);
                }
            });
            // Only a type 1 task with a theme gets a row click handler; the one of the task bound
            // before is dropped.
            rlTaskItem.setOnClickListener(null);
            int type = Integer.parseInt(bean.getType());
            if (type == 1) {
                // A type 1 task with theme_id "0" returns here and leaves the row without a click
                // handler.
                if ("0".equals(bean.getTheme_id())) {
                    return;
                }
                rlTaskItem.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (clickStatusListener != null)
                            clickStatusListener.clickItemView(finalStatusRes, bean, p);
                    }
                });
            }

        }
    }

    /**
     * Finds a view inside the row laid out at adapter position p, or returns null when there is no
     * layout manager or that position has no laid-out view.
     */
    private TextView getTextViewVIew(int p, int textViewId) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView.getLayoutManager() == null
                || recyclerView.getLayoutManager().findViewByPosition(p) == null) {
            return null;
        }
        View viewByPosition = recyclerView.getLayoutManager().findViewByPosition(p);
        View itemView = recyclerView.getChildViewHolder(viewByPosition).itemView;
        return itemView.findViewById(textViewId);

    }

    /**
     * Status button and row clicks carry the status resource captured at bind time, notifyDate
     * fires when a countdown ends, and showDetailRule fires from the rule link.
     */
    public interface clickStatusListener {
        void click(int status, TaskBean bean, int p);

        void clickItemView(int status, TaskBean bean, int p);

        void guidView(TextView textView);

        void notifyDate();

        void showDetailRule(TaskBean bean, int p);
    }
}
