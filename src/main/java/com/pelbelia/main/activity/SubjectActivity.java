/*
 * Shows a subject list screen by placing a SubjectViewHolder inside the container view and passing
 * it the subject id from the launch intent. The static forward helpers set the "SubjectId" and
 * "fromWeb" extras that main() reads back, which default to 0 and false. Both the back press and
 * onDestroy release the holder. When the screen was opened from a web page, back opens
 * MainActivity and finishes this screen.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.pelbelia.video.activity.AbsVideoPlayActivity;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.views.SubjectViewHolder;

/**
 * 话题列表页面
 */
public class SubjectActivity extends AbsVideoPlayActivity   {

    private SubjectViewHolder subjectViewHolder;

    /**
     * Stays 0 when the intent has no "SubjectId" extra, and is passed to the holder unchanged.
     */
    private int subjectId=0;
    //从外部网页进入，返回时跳转首页
    private boolean fromWeb=false;
    public static void forward(Context context){
        context.startActivity(new Intent(context,SubjectActivity.class));
    }

    public static void forward(Context context,int subjectId){
        context.startActivity(new Intent(context,SubjectActivity.class).putExtra("SubjectId",subjectId));
    }

    public static void forward(Context context,int subjectId,boolean fromWeb){
        context.startActivity(new Intent(context,SubjectActivity.class).putExtra("SubjectId",subjectId).putExtra("fromWeb",fromWeb));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject;
    }

    @Override
    protected void main() {
        super.main();
        if(getIntent()!=null){
            subjectId=getIntent().getIntExtra("SubjectId",0);
            fromWeb=getIntent().getBooleanExtra("fromWeb",false);
        }
        ProcessResultUtil processResultUtil=new ProcessResultUtil(this);
        // The holder is attached, given the result helper and subscribed to lifecycle events
        // before its first load is requested.
        subjectViewHolder=new SubjectViewHolder(mContext,(ViewGroup)findViewById(R.id.container),subjectId);
        subjectViewHolder.addToParent();
        subjectViewHolder.setmProcessResultUtil(processResultUtil);
        subjectViewHolder.subscribeActivityLifeCycle();
        subjectViewHolder.firstLoadData();
    }

    private void release() {
        if (subjectViewHolder != null) {
            subjectViewHolder.release();
        }
        // Clearing the field turns a second call into a no-op, for example onBackPressed followed
        // by onDestroy.
        subjectViewHolder = null;
    }

    @Override
    public void onBackPressed() {
        release();
        // Opened from a web page: go to the home screen and close this one instead of the default
        // back behavior.
        if(fromWeb){
            MainActivity.forward(mContext);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy(){
        release();
        super.onDestroy();
    }
}
