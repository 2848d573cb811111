/*
 * Shows a floating icon animation wherever two touch events land within half a second on this
 * layout. onTouchEvent keeps the two latest touch times in mHits, and when they are close enough
 * it adds an ImageView at the touch point. It plays that view through one AnimatorSet built from
 * the helpers below and removes it when the set ends. The helpers only configure ObjectAnimators,
 * and their start delays order the phases.
 */
package com.pelbelia.common.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pelbelia.common.R

import java.util.Random

class CustomLikeView : RelativeLayout{
    /**
     * Tilt angles in degrees; one of the first four is picked at random for each new icon.
     */
    var angles:FloatArray= floatArrayOf(-35f,-25f,0f, 25f, 35f)
    /**
     * Uptime milliseconds of the last two touch events, oldest first; every MotionEvent of any
     * action is recorded, not only taps.
     */
    private val mHits = LongArray(2)
    var mContext: Context? = null


    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        /// 将记录的点击时间整体左移一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        /// 赋值最后的元素，该元素点击时间为 当前点击时间点
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // True when the older event is at most 500 ms old: events at 1000 and 1300 give [1000,
        // 1300], and 1000 >= 1300 - 500 holds.
        if(mHits[0]>=SystemClock.uptimeMillis()-500){
            //在这里处理双击事件
            var like=ImageView(mContext)
            var param= LayoutParams(400,400)
            // Places the icon 150 px left of and 300 px above the touch, so a touch at (500, 800)
            // gives margins 350 and 500; a null event makes !! throw.
            param.leftMargin=(event!!.x-300f/2).toInt()
            param.topMargin=(event!!.y-300f).toInt()
            like.setImageDrawable(resources.getDrawable(R.drawable.icon_video_zan_16))
            like.layoutParams=param
            this.addView(like)
            val animatorSet=AnimatorSet()
            // Everything starts together and is staged only by delays: from 0 to 100 ms it pops
            // from 2x to 0.9x, fades in and tilts; from 150 to 200 ms it settles to 1x. From 400
            // ms it rises 600 px, fades out by 700 ms and grows to 3x by 1100 ms, ending at 1200
            // ms.
            animatorSet.play(
                scaleAni(like, "scaleX", 2f, 0.9f,100, 0L)).with(
                scaleAni(like, "scaleY", 2f, 0.9f,100, 0L)).with(
                rotation(like, 100, 0L,angles[Random().nextInt(4)])).with(
                alphaAni(like,0f,1f,100, 0L)).with(
                scaleAni(like, "scaleX", 0.9f, 1f,50, 150L)).with(
                scaleAni(like, "scaleY", 0.9f, 1f,50, 150L)).with(
                translationY(like,0f,  -600f,800, 400L)).with(
                alphaAni(like,1f,0f,300, 400L))  .with(
                scaleAni(like, "scaleX", 1f, 3f,700, 400L))  .with(
                scaleAni(like, "scaleY", 1f, 3f,700, 400L))
            animatorSet.start()
            // Attached after start(), but still well before the set ends; removeViewInLayout drops
            // the icon without requesting a new layout pass.
            animatorSet.addListener(object :AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    removeViewInLayout(like)
                }
            })
        }
        return super.onTouchEvent(event)
    }


    /**
     * Configures, but does not start, a linear animator on whatever float property propertyName
     * names.
     */
    fun scaleAni(view: View, propertyName: String, from: Float, to: Float, time:Long, delayTime: Long): ObjectAnimator {
        val scaleXAni = ObjectAnimator.ofFloat(view, propertyName, from, to)
        scaleXAni.interpolator = LinearInterpolator()
        scaleXAni.startDelay = delayTime
        scaleXAni.duration = time
        return scaleXAni
    }

    fun translationX(view: View, from: Float, to: Float, time:Long, delayTime: Long): ObjectAnimator {
        val translationX = ObjectAnimator.ofFloat(view, "translationX", from, to)
        translationX.interpolator = LinearInterpolator()
        translationX.startDelay = delayTime
        translationX.duration = time
        return translationX
    }
    fun translationY(view: View, from: Float, to: Float, time:Long, delayTime: Long): ObjectAnimator {
        val translationY = ObjectAnimator.ofFloat(view, "translationY", from, to)
        translationY.interpolator = LinearInterpolator()
        translationY.startDelay = delayTime
        translationY.duration = time
        return translationY
    }

    fun alphaAni(view: View, from: Float, to: Float, time:Long, delayTime: Long): ObjectAnimator {
        val alphaAni = ObjectAnimator.ofFloat(view, "alpha", from, to)
        alphaAni.interpolator = LinearInterpolator()
        alphaAni.startDelay = delayTime
        alphaAni.duration = time
        return alphaAni
    }

    /**
     * Duration comes before delay here, as in the other helpers. With a single value, the
     * rotation starts from the view's current rotation.
     */
    fun rotation(view: View,time:Long,delayTime: Long,vararg values: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "rotation", *values)
        animator.duration = time
        animator.startDelay = delayTime
        // Identity on the elapsed fraction, so the rotation moves at a constant rate like the
        // other helpers.
        val linearInterpolator = TimeInterpolator { t -> t }
        animator.interpolator = linearInterpolator
        return animator
    }
}
