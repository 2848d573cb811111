/*
 * Parent page with two tabs: position 0 is the grab-task list and position 1 the daily tasks.
 * loadPageData builds each child holder lazily on its first visit, giving the grab list the
 * Activity and ProcessResultUtil set on this holder, and calls the child's loadData on every
 * visit. getTitles also registers a transparency-change listener that records the current tab.
 * startWatch moves the watch flag from the previous tab to the new one and counts a view, and
 * release is forwarded to both children.
 */
package com.pelbelia.main.views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.StaticUtils;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.interfaces.onTransparentChangeListener;

public class MainTaskViewHolder extends AbsMainHomeParentViewHolder {
    private MainTaskGrabbingVIewHolder mainTaskGrabbingVIewHolder;
    private MainTaskDailyViewHolder mainTaskDailyViewHolder;
    private Activity mActivity;
    ProcessResultUtil mProcessResultUtil;

    public MainTaskViewHolder(Context context, ViewGroup parentView) {

        super(context, parentView);

    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Both setters must be called before the first loadPageData(0), since the values are copied
     * into the grab-list child only when it is created.
     */
    public void setmProcessResultUtil(ProcessResultUtil mProcessResultUtil) {
        this.mProcessResultUtil = mProcessResultUtil;
    }

    @Override
    protected void loadPageData(int position) {
        if (mViewHolders == null) {
            return;
        }
        // Children are cached per position in mViewHolders; only an empty slot causes a new child
        // to be built.
        AbsMainHomeChildViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList != null && position < mViewList.size()) {
                FrameLayout container = mViewList.get(position);
                if (container == null) {
                    return;
                }
                if (position == 0) {
                    mainTaskGrabbingVIewHolder = new MainTaskGrabbingVIewHolder(mContext, container);
                    mainTaskGrabbingVIewHolder.setmProcessResultUtil(mProcessResultUtil);
                    mainTaskGrabbingVIewHolder.setmActivity(mActivity);

                    vh = mainTaskGrabbingVIewHolder;
                } else if (position == 1) {
                    mainTaskDailyViewHolder = new MainTaskDailyViewHolder(mContext, container);
                    vh = mainTaskDailyViewHolder;
                }  else {
                    return;
                }
                mViewHolders[position] = vh;
                vh.addToParent();
                vh.subscribeActivityLifeCycle();
            }
        }
        // The grab list is marked showed only while page 0 is selected.
        if (mainTaskGrabbingVIewHolder != null) {
            mainTaskGrabbingVIewHolder.setShowed(position == 0);
        }
        if (position == 0) {
            appBarExpand();
        }
        // loadData runs on every visit to a page, not only when its child is created.
        if (vh != null) {
            vh.loadData();
            L.e("loadDateTask**********"+position);
        }
    }

    @Override
    protected String[] getTitles() {
        // Besides returning titles, this registers the listener; the title order matches page
        // positions 0 and 1.
        initListener();
        return new String[]{
                WordUtil.getString(R.string.task_grapping),
                WordUtil.getString(R.string.task_daily),};
    }

    private  int lastPosition = 0;
    private int currentPosition = 0;
    private onTransparentChangeListener onTransparentChangeListener;

    private void initListener() {
        onTransparentChangeListener = new onTransparentChangeListener() {
            @Override
            public void show(int position) {
                currentPosition = position;
                startWatch();
            }
        };
        setOnTransparentChangeListener(onTransparentChangeListener);
    }

    private void appBarExpand() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(true);
        }
    }

    @Override
    public void setShowed(boolean showed) {
        super.setShowed(showed);
        // The shown state is forwarded only while the pager sits on tab 0.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            if (mainTaskGrabbingVIewHolder != null) {
                mainTaskGrabbingVIewHolder.setShowed(showed);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_task;
    }

    @Override
    protected int getPageCount() {
        // Two pages, matching the two titles and the two cases in loadPageData.
        return 2;
    }

    public void parentShowOrHideAgentWatch(boolean show){
        showOrHideViewHolder(currentPosition,show);
    }

    private void startWatch() {
        // Example: lastPosition 0 and currentPosition 1 turns watching off for tab 0, on for tab 1
        // (counting a view), then lastPosition becomes 1; the same tab twice does nothing.
        if (lastPosition == currentPosition) {
           return;
        }
        showOrHideViewHolder(lastPosition, false);
        showOrHideViewHolder(currentPosition, true);
        lastPosition = currentPosition;
    }


    private void showOrHideViewHolder(int position, boolean watch) {
        if (watch) {
            // countClick reads currentPosition, not the position argument, so the counted tab is
            // the current one.
            countClick();
        }

        switch (position) {
            case 0:
                if (mainTaskGrabbingVIewHolder != null) {
                    mainTaskGrabbingVIewHolder.setMobClickAgent(watch);
                }
                break;
            case 1:
               if(mainTaskDailyViewHolder != null) {
                 mainTaskDailyViewHolder.setMobClickAgent(watch);
              }

                break;
        }
    }

    private void countClick() {

        // Tab 0 reports view id 6 and tab 1 view id 7; other positions report nothing.
        switch (currentPosition) {
            case 0:
                StaticUtils.INSTANCE.staticViewClick(6, mContext);
                break;
            case 1:
                StaticUtils.INSTANCE.staticViewClick(7, mContext);
                break;


        }
    }

    @Override
    public void release() {
        super.release();
        // Children are released only if they were ever created.
        if (mainTaskGrabbingVIewHolder != null) {
            mainTaskGrabbingVIewHolder.release();
        }
        if (mainTaskDailyViewHolder!=null){

            mainTaskDailyViewHolder.release();
        }
    }
}
