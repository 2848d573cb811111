/*
 * Lets the user pick one of six age bands from a three-column grid, then sends the chosen band and
 * the sex read from the launching intent to the server. The adapter reports a tap through
 * onItemClickAge, which stores the band id in mAge and enables the register button. The button's
 * handler posts both values. On a successful reply with data, it copies them into the cached user
 * bean, and jumpActivity picks the next screen from the first_register flag.
 */
package com.pelbelia.main.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.main.R
import com.pelbelia.main.adapter.EditAgeAdapter
import com.pelbelia.main.bean.BeanAge
import com.pelbelia.main.http.MainHttpUtil
import com.pelbelia.main.interfaces.onItemClickAgeListener
import kotlinx.android.synthetic.main.activity_edit_age.*

class EditAgeActivity : AbsActivity(), onItemClickAgeListener{
    // Six bands with ids 1 to 6, shared with the adapter; each starts unselected.
    private val mList = mutableListOf<BeanAge>()
    private var mAdapter:EditAgeAdapter? = null
    // Band id from the last tap; it stays 0 until the adapter calls onItemClickAge.
    private var mAge = 0
    private var mSex = 0
    private var mFirstLogin = false
    companion object {
        fun forward(context: Context) {
            context. startActivity(Intent(context, EditAgeActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_age

    }

    override fun main() {
        // Sex falls back to 1 without a "sex" extra; forward() passes no extras, so that path gets
        // 1 here and false for first_register.
        mSex = intent.getIntExtra("sex",1)
        mFirstLogin = intent.getBooleanExtra("first_register",false)
        mList.add(BeanAge(1,"30岁以下",false) )
        mList.add(BeanAge(2,"30岁-40岁",false))
        mList.add(BeanAge(3,"40岁-50岁",false))
        mList.add(BeanAge(4,"50岁-60岁",false))
        mList.add(BeanAge(5,"60岁-70岁",false))
        mList.add(BeanAge(6,"70岁以上",false))
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3,RecyclerView.VERTICAL,false)
        mAdapter  = EditAgeAdapter(mList,this,mContext)
        mRecyclerView.adapter = mAdapter
        btn_register.setOnClickListener{
                // The body is built by concatenation, so sex 2 with band 3 gives
                // {"sex":"2","age_part":"3"}.
                MainHttpUtil.updateFields("{\"sex\":\"" + mSex + "\",\"age_part\":\"" + mAge + "\"}", object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                        if (code == 0) {
                            // The cache is updated and the screen left only when code is 0 and
                            // info is non-empty; otherwise the user stays here with no message.
                            if (info.size > 0) {
                                val userBean = CommonAppConfig.getInstance().userBean
                                if (userBean != null) {
                                    userBean.sex = mSex
                                    userBean.age_part = mAge
                                }
                                jumpActivity()
                            }
                        }
                    }
                })
        }
    }

    fun jumpActivity(){
        // First-time registrants go to RecommendActivity, others to MainActivity; both get false
        // and this screen closes.
        if (mFirstLogin) {
                RecommendActivity.forward(mContext, false)
                finish()
        } else {

                MainActivity.forward(mContext, false)
                finish()
        }
    }


    override fun onItemClickAge(age: Int) {
        // Each tap replaces the previous band id.
        mAge = age
        btn_register.isEnabled = true
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

}
