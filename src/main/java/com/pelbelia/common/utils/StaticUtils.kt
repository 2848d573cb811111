/*
 * Holds the ids and descriptions of analytics events and reports screen visits and clicks to the
 * Umeng MobclickAgent. Each event is a pair of string fields, an _ID and a matching _DES. The
 * fields start empty and get their values in the init block the first time the object is used.
 * Screens call staticGardenViewClick or staticViewClick with a small integer code, and the method
 * picks the pair for that code and sends it with MobclickAgent.onEvent. The two methods keep
 * separate code tables, so the same number means different events in each, and a code with no
 * branch sends nothing.
 */
package com.pelbelia.common.utils

import android.content.Context
import android.text.TextUtils

import com.umeng.analytics.MobclickAgent

/**
 * A Kotlin object has one shared instance, and its init block runs once before any field is read
 * or method is called. So the pairs are already filled when either method runs.
 */
object StaticUtils {

    /**
     * Every field below can be read from anywhere but has a private setter, so only this object
     * can change it; here only the init block writes them. An empty id means the event is skipped,
     * because both methods test it with TextUtils.isEmpty. The SHOUYE_ pairs serve codes 1 to 5 of
     * staticViewClick.
     */
    var SHOUYE_TUIJIAN_ID = ""
        private set
    var SHOUYE_TUIJIAN_DES = ""
        private set
    var SHOUYE_GUANZHU_ID = ""
        private set
    var SHOUYE_GUANZHU_DES = ""
        private set
    var SHOUYE_BENDI_ID = ""
        private set
    var SHOUYE_BENDI_DES = ""
        private set
    var SHOUYE_SEARCH_ID = ""
        private set
    var SHOUYE_SEARCH_DES = ""
        private set
    var SHOUYE_SHOP_ID = ""
        private set
    var SHOUYE_SHOP_DES = ""
        private set

    /**
     * The ACTIVITY_ pairs serve codes 6 (QIAONG), 7 (DAILY) and 8 (SHOP) of staticViewClick.
     */
    var ACTIVITY_QIAONG_ID = ""
        private set
    var ACTIVITY_QIAONG_DES = ""
        private set
    var ACTIVITY_DAILY_ID = ""
        private set
    var ACTIVITY_DAILY_DES = ""
        private set
    var ACTIVITY_SHOP_ID = ""
        private set
    var ACTIVITY_SHOP_DES = ""
        private set

    /**
     * The PAISHE_ pairs serve codes 9 (ZHIBO) and 10 (VIDEO) of staticViewClick.
     */
    var PAISHE_ZHIBO_ID = ""
        private set
    var PAISHE_ZHIBO_DES = ""
        private set
    var PAISHE_VIDEO_ID = ""
        private set
    var PAISHE_VIDEO_DES = ""
        private set

    /**
     * The MESSAGE pairs serve codes 11 to 16 of staticViewClick, in the order MESSAGE, FENSI, ZAN,
     * MYSELF, PINGLUN, MUGUA.
     */
    var MESSAGE_ID = ""
        private set
    var MESSAGE_DES = ""
        private set
    var MESSAGE_FENSI_ID = ""
        private set
    var MESSAGE_FENSI_DES = ""
        private set
    var MESSAGE_ZAN_ID = ""
        private set
    var MESSAGE_ZAN_DES = ""
        private set
    var MESSAGE_MYSELF_ID = ""
        private set
    var MESSAGE_MYSELF_DES = ""
        private set
    var MESSAGE_PINGLUN_ID = ""
        private set
    var MESSAGE_PINGLUN_DES = ""
        private set
    var MESSAGE_MUGUA_ID = ""
        private set
    var MESSAGE_MUGUA_DES = ""
        private set

    /**
     * The MY_ pairs serve codes 17 to 25 of staticViewClick, from YAOQINGHY (17) to ZUANSHI (25).
     */
    var MY_YAOQINGHY_ID = ""
        private set
    var MY_YAOQINGHY_DES = ""
        private set
    var MY_TASK_ID = ""
        private set
    var MY_TASK_DES = ""
        private set
    var MY_SHOP_ID = ""
        private set
    var MY_SHOP_DES = ""
        private set
    var MY_RENZHENG_ID = ""
        private set
    var MY_RENZHENG_DES = ""
        private set
    var MY_GONGNENG_ID = ""
        private set
    /**
     * This description is sent together with MY_GONGNENG_ID for code 21. The two names are spelled
     * differently, so a search or rename has to cover both spellings.
     */
    var MY_GONENENG_DES = ""
        private set
    var MY_SETTING_ID = ""
        private set
    var MY_SETTING_DES = ""
        private set
    var MY_YAOQING_ID = ""
        private set
    var MY_YAOQING_DES = ""
        private set
    var MY_TODAY_ZUANSHI_ID = ""
        private set
    var MY_TODAY_ZUANSHI_DES = ""
        private set
    var MY_ZUANSHI_ID = ""
        private set
    var MY_ZUANSHI_DES = ""
        private set
    /**
     * HOME_TIME_PRIZE and the MINE_ pairs serve codes 26 to 29 of staticViewClick: time prize,
     * rank, card, then popularize.
     */
    var HOME_TIME_PRIZE_ID = ""
        private set
    var HOME_TIME_PRIZE_DES = ""
        private set
    var MINE_RANK_ID = ""
        private set
    var MINE_RANK_DES = ""
        private set
    var MINE_CARD_ID = ""
        private set
    var MINE_CARD_DES = ""
        private set
    var MINE_MINE_POPULARIZE_ID = ""
        private set
    var MINE_MINE_POPULARIZE_DES = ""
        private set

    /**
     * The POPULARIZE_ pairs serve code 30 (previous rank) and code 31 (current rank) of
     * staticViewClick.
     */
    var POPULARIZE_PREVIOUS_RANK_ID = ""
        private set
    var POPULARIZE_PREVIOUS_RANK_DES = ""
        private set
    var POPULARIZE_CURRENT_RANK_ID = ""
        private set
    var POPULARIZE_CURRENT_RANK_DES = ""
        private set



    /**
     * The GARDEN_ pairs serve codes 1 to 13 of staticGardenViewClick, in declaration order from
     * GUID (1) through CLICK_COIN (13). They are not reachable from staticViewClick.
     */
    var GARDEN_GUID_ID = ""
        private set
    var GARDEN_GUID_DES = ""
        private set
    var GARDEN_MAIN_ID = ""
        private set
    var GARDEN_MAIN_DES = ""
        private set
    var GARDEN_SHOP_ID = ""
        private set
    var GARDEN_SHOP_DES = ""
        private set
    var GARDEN_RULE_ID = ""
        private set
    var GARDEN_RULE_DES = ""
        private set
    var GARDEN_DRAW_ID = ""
        private set
    var GARDEN_DRAW_DES = ""
        private set
    var GARDEN_SHARE_ID = ""
        private set
    var GARDEN_SHARE_DES = ""
        private set
    var GARDEN_LIST_ID = ""
        private set
    var GARDEN_LIST_DES = ""
        private set
    var GARDEN_BUY_DRIP_ID = ""
        private set
    var GARDEN_BUY_DRIP_DES = ""
        private set
    var GARDEN_BUY_ONE_DRIP_ID = ""
        private set
    var GARDEN_BUY_ONE_DRIP_DES = ""
        private set
    var GARDEN_BUY_FIVE_DRIP_ID = ""
        private set
    var GARDEN_BUY_FIVE_DRIP_DES = ""
        private set
    var GARDEN_BUY_MORE_DRIP_ID = ""
        private set
    var GARDEN_BUY_MORE_DRIP_DES = ""
        private set
    var GARDEN_ACTION_ID = ""
        private set
    var GARDEN_ACTION_DES = ""
        private set
    var GARDEN_CLICK_COIN_ID = ""
        private set
    var GARDEN_CLICK_COIN_DES = ""
        private set
    /**
     * The MUGUA_TABLE pair is code 14 of staticGardenViewClick, even though other MUGUA-named
     * events such as MESSAGE_MUGUA belong to staticViewClick.
     */
    var MUGUA_TABLE_ID = ""
        private set
    var MUGUA_TABLE_DES = ""
        private set

    /**
     * Assigns every pair, sorted by field name rather than by code. The order does not matter,
     * because no assignment reads another field. The _ID strings are the event keys passed to
     * Umeng, so editing one reports the event under a different key. The _DES strings are the
     * human-readable texts sent alongside. A new field pair also needs a line here, or it stays
     * empty and its code reports nothing.
     */
    init {
        this.ACTIVITY_DAILY_ID="activity_daily"
        this.ACTIVITY_DAILY_DES="进入日常页面的次数"
        this.ACTIVITY_QIAONG_ID="activity_qiang"
        this.ACTIVITY_QIAONG_DES="进入抢页面的次数"
        this.ACTIVITY_SHOP_ID="activity_shop"
        this.ACTIVITY_SHOP_DES="日常页进入钻石商城的次数"
        this.GARDEN_ACTION_ID="garden_action"
        this.GARDEN_ACTION_DES="心愿树动态点击数"
        this.GARDEN_BUY_DRIP_ID="garden_buy_drip"
        this.GARDEN_BUY_DRIP_DES="买水"
        this.GARDEN_BUY_FIVE_DRIP_ID="garden_buy_five_drip"
        this.GARDEN_BUY_FIVE_DRIP_DES="购买5滴水的次数"
        this.GARDEN_BUY_MORE_DRIP_ID="garden_buy_more_drip"
        this.GARDEN_BUY_MORE_DRIP_DES="购买更多水滴的次数"
        this.GARDEN_BUY_ONE_DRIP_ID= "garden_buy_one_drip"
        this.GARDEN_BUY_ONE_DRIP_DES="购买1滴水的次数"
        this.GARDEN_CLICK_COIN_ID="garden_click_coin"
        this.GARDEN_CLICK_COIN_DES="心愿树点击收益明细"
        this.GARDEN_DRAW_ID="garden_draw"
        this.GARDEN_DRAW_DES="心愿树抽奖"
        this.GARDEN_GUID_ID="garden_guid"
        this.GARDEN_GUID_DES="进入果园引导页"
        this.GARDEN_LIST_ID="garden_list"
        this.GARDEN_LIST_DES="心愿榜按钮"
        this.GARDEN_MAIN_ID= "garden_main"
        this.GARDEN_MAIN_DES="心愿树主页"
        this.GARDEN_RULE_ID= "garden_rule"
        this.GARDEN_RULE_DES="心愿树规则"
        this.GARDEN_SHARE_DES="心愿树分享"
        this.GARDEN_SHARE_ID= "garden_share"
        this.GARDEN_SHOP_DES="心愿树商城"
        this.GARDEN_SHOP_ID="garden_shop"
        this.HOME_TIME_PRIZE_DES="首页分时领奖"
        this.HOME_TIME_PRIZE_ID="home_time_prize"
        this.MESSAGE_DES="进入消息的次数"
        this.MESSAGE_FENSI_DES="进入粉丝页面的次数"
        this.MESSAGE_FENSI_ID= "message_fensi"
        this.MESSAGE_ID="message"
        this.MESSAGE_MUGUA_DES="进入目瓜短视频的次数"
        this.MESSAGE_MUGUA_ID= "message_mugua"
        this.MESSAGE_MYSELF_DES="进入我的页面的次数"
        this.MESSAGE_MYSELF_ID="message_myself"
        this.MESSAGE_PINGLUN_DES="进人评论的次数"
        this.MESSAGE_PINGLUN_ID="message_pinglun"
        this.MESSAGE_ZAN_DES="进入赞页面的次数"
        this.MESSAGE_ZAN_ID="message_zan"
        this.MINE_CARD_DES="我的名片"
        this.MINE_CARD_ID="mine_card"
        this.MINE_MINE_POPULARIZE_DES="进入推广大使页面"
        this.MINE_MINE_POPULARIZE_ID="mine_popularize"
        this.MINE_RANK_DES="个人中心钻石排行榜"
        this.MINE_RANK_ID="mine_rank"
        this.MUGUA_TABLE_DES="目瓜转盘"
        this.MUGUA_TABLE_ID="muga_table"
        this.MY_GONENENG_DES="进入我的更多功能次数"
        this.MY_GONGNENG_ID="my_gongneng"
        this.MY_RENZHENG_DES="进入我的认证次数"
        this.MY_RENZHENG_ID="my_renzheng"
        this.MY_SETTING_DES="进入个性设置次数"
        this.MY_SETTING_ID="my_setting"
        this.MY_SHOP_DES="进入钻石商城的次数"
        this.MY_SHOP_ID="my_shop"
        this.MY_TASK_DES="进入我的任务页面的次数"
        this.MY_TASK_ID="my_tasks"
        this.MY_TODAY_ZUANSHI_DES="进入我的今日钻石页面的次数"
        this.MY_TODAY_ZUANSHI_ID="my_today_zhuanshi"
        this.MY_YAOQING_DES="进入我的邀请次数"
        this.MY_YAOQING_ID="my_yaoqing"
        this.MY_YAOQINGHY_DES="邀请好友"
        this.MY_YAOQINGHY_ID="my_yaoqinghy"
        this.MY_ZUANSHI_DES=" 进入我的钻石页面次数"
        this.MY_ZUANSHI_ID="my_zhuanshi"
        this.PAISHE_VIDEO_DES="进入拍摄视频的次数"
        this.PAISHE_VIDEO_ID="paishe_video"
        this.PAISHE_ZHIBO_DES="进入直播的次数"
        this.PAISHE_ZHIBO_ID="paishe_zhibo"
        this.POPULARIZE_CURRENT_RANK_DES="进入推广大使本期排行榜"
        this.POPULARIZE_CURRENT_RANK_ID="popularize_current_rank"
        this.POPULARIZE_PREVIOUS_RANK_DES="进入推广大使上一期排行榜"
        this.POPULARIZE_PREVIOUS_RANK_ID="popularize_previous_rank"
        this.SHOUYE_BENDI_DES="点击本地列表的次数"
        this.SHOUYE_BENDI_ID="shouye_bendi"
        this.SHOUYE_GUANZHU_DES="点击关注列表的次数"
        this.SHOUYE_GUANZHU_ID="shouye_guanzhu"
        this.SHOUYE_SEARCH_DES="点击搜索的次数"
        this.SHOUYE_SEARCH_ID="shouye_search"
        this.SHOUYE_SHOP_DES="首页弹窗进入钻石商城页面次数"
        this.SHOUYE_SHOP_ID="shouye_shop"
        this.SHOUYE_TUIJIAN_DES="点击推荐的次数"
        this.SHOUYE_TUIJIAN_ID="shouye_tuijian"
    }


    /**
     * Reports the garden events and the MUGUA_TABLE event. Codes 1 to 14 select a pair: for
     * example, 9 sets id to "garden_buy_one_drip" and sends it with GARDEN_BUY_ONE_DRIP_DES. Any
     * other code, such as 0 or 15, leaves id empty, so nothing is sent and no error is raised.
     */
    fun staticGardenViewClick(mClickId: Int, mContext: Context) {
        // Both locals start empty, so a code with no branch reaches the emptiness check below
        // unchanged and is dropped.
        var id: String = ""
        var des: String = ""
        // The when is used as a statement here, so it needs no else branch and unmatched values
        // simply fall through.
        when (mClickId) {

            1 -> {
                id = GARDEN_GUID_ID
                des = GARDEN_GUID_DES
            }
            2 -> {
                id = GARDEN_MAIN_ID
                des = GARDEN_MAIN_DES
            }
            3 -> {
                id = GARDEN_SHOP_ID
                des = GARDEN_SHOP_DES
            }
            4 -> {
                id = GARDEN_RULE_ID
                des = GARDEN_RULE_DES
            }
            5 -> {
                id = GARDEN_DRAW_ID
                des = GARDEN_DRAW_DES
            }
            6 -> {
                id = GARDEN_SHARE_ID
                des = GARDEN_SHARE_DES
            }
            7 -> {
                id = GARDEN_LIST_ID
                des = GARDEN_LIST_DES
            }
            // Code 8 is a separate event from codes 9 to 11, which each record a specific purchase
            // size.
            8 -> {
                id = GARDEN_BUY_DRIP_ID
                des = GARDEN_BUY_DRIP_DES
            }
            9 -> {
                id = GARDEN_BUY_ONE_DRIP_ID
                des = GARDEN_BUY_ONE_DRIP_DES
            }
            10 -> {
                id = GARDEN_BUY_FIVE_DRIP_ID
                des = GARDEN_BUY_FIVE_DRIP_DES
            }
            11 -> {
                id = GARDEN_BUY_MORE_DRIP_ID
                des = GARDEN_BUY_MORE_DRIP_DES
            }
            12 -> {
                id = GARDEN_ACTION_ID
                des = GARDEN_ACTION_DES
            }
            13 -> {
                id = GARDEN_CLICK_COIN_ID
                des = GARDEN_CLICK_COIN_DES
            }
            // This is the only path that reports the MUGUA_TABLE pair; its id is the string
            // assigned to MUGUA_TABLE_ID in init.
            14->{
                id=MUGUA_TABLE_ID
                des= MUGUA_TABLE_DES
            }
        }

        // Only the id is checked; des is passed on as it is, even if it were empty.
        if (!TextUtils.isEmpty(id)) {
            // This uses the three-argument onEvent overload: the context, the event id, and des as
            // the label string that goes with it.
            MobclickAgent.onEvent(mContext, id, des)
        }

    }

    /**
     * Follows the same lookup-then-report pattern for the remaining app events, using codes 1 to
     * 31. For example, 27 sends "mine_rank" with MINE_RANK_DES. These codes overlap with those of
     * staticGardenViewClick: code 3 here is SHOUYE_BENDI but there is GARDEN_SHOP. A caller has to
     * use the method whose table holds its code.
     */
    fun staticViewClick(mClickId: Int, mContext: Context) {
        var id: String = ""
        var des: String = ""
        // Codes are grouped by field prefix: 1–5 SHOUYE, 6–8 ACTIVITY, 9–10 PAISHE, 11–16 MESSAGE,
        // 17–25 MY_, and 26–31 HOME_TIME_PRIZE, MINE_ and POPULARIZE_.
        when (mClickId) {

            1 -> {//首页关注列表
                id = SHOUYE_GUANZHU_ID
                des = SHOUYE_GUANZHU_DES
            }
            2 -> {//首页推荐点击
                id = SHOUYE_TUIJIAN_ID
                des = SHOUYE_TUIJIAN_DES
            }
            3 -> {//首页本地列表点击
                id = SHOUYE_BENDI_ID
                des = SHOUYE_BENDI_DES
            }
            4 -> {//首页搜索
                id = SHOUYE_SEARCH_ID
                des = SHOUYE_SEARCH_DES
            }
            5 -> {//首页弹窗进入钻石商城页面次数
                id = SHOUYE_SHOP_ID
                des = SHOUYE_SHOP_DES
            }
            6 -> {//抢页面的次数
                id = ACTIVITY_QIAONG_ID
                des = ACTIVITY_QIAONG_DES
            }
            7 -> {//日常页面的次数
                id = ACTIVITY_DAILY_ID
                des = ACTIVITY_DAILY_DES
            }
            8 -> {//日常页进入钻石商城的次数
                id = ACTIVITY_SHOP_ID
                des = ACTIVITY_SHOP_DES
            }
            9 -> {//直播的次数
                id = PAISHE_ZHIBO_ID
                des = PAISHE_ZHIBO_DES
            }
            10 -> {//拍摄视频的次数
                id = PAISHE_VIDEO_ID
                des = PAISHE_VIDEO_DES
            }
            11 -> {//消息的次数
                id = MESSAGE_ID
                des = MESSAGE_DES
            }
            12 -> {//粉丝页面的次数
                id = MESSAGE_FENSI_ID
                des = MESSAGE_FENSI_DES
            }
            13 -> {//消息->赞页面的次数
                id = MESSAGE_ZAN_ID
                des = MESSAGE_ZAN_DES
            }
            14 -> {//我的页面的次数
                id = MESSAGE_MYSELF_ID
                des = MESSAGE_MYSELF_DES
            }
            15 -> {//进人评论的次数
                id = MESSAGE_PINGLUN_ID
                des = MESSAGE_PINGLUN_DES
            }
            16 -> {//进入目瓜短视频的次数
                id = MESSAGE_MUGUA_ID
                des = MESSAGE_MUGUA_DES
            }

            17 -> {//邀请好友
                id = MY_YAOQINGHY_ID
                des = MY_YAOQINGHY_DES
            }
            18 -> {//进入我的任务页面的次数
                id = MY_TASK_ID
                des = MY_TASK_DES
            }
            // Code 19 sends "my_shop", which is a different event from code 5 ("shouye_shop") and
            // code 8 ("activity_shop"). Each of these three entry points is therefore counted
            // under its own key.
            19 -> {//进入钻石商城的次数
                id = MY_SHOP_ID
                des = MY_SHOP_DES
            }
            20 -> {//进入我的认证次数
                id = MY_RENZHENG_ID
                des = MY_RENZHENG_DES
            }
            21 -> {//进入我的更多功能次数
                id = MY_GONGNENG_ID
                des = MY_GONENENG_DES
            }
            22 -> {//进入个性设置次数
                id = MY_SETTING_ID
                des = MY_SETTING_DES
            }
            23 -> {//进入我的邀请次数
                id = MY_YAOQING_ID
                des = MY_YAOQING_DES
            }
            24 -> {//进入我的今日钻石页面的次数
                id = MY_TODAY_ZUANSHI_ID
                des = MY_TODAY_ZUANSHI_DES
            }
            25 -> {//进入我的钻石页面次数
                id = MY_ZUANSHI_ID
                des = MY_ZUANSHI_DES
            }

            // Codes 26 to 31 have no inline note; their pairs come from the HOME_TIME_PRIZE, MINE_
            // and POPULARIZE_ fields. A new event here would take 32, the first unused code, and
            // would need its own field pair and init lines.
            26 -> {
                id = HOME_TIME_PRIZE_ID
                des = HOME_TIME_PRIZE_DES
            }
            27 -> {
                id = MINE_RANK_ID
                des = MINE_RANK_DES
            }
            28 -> {
                id = MINE_CARD_ID
                des = MINE_CARD_DES
            }

            29 -> {
                id = MINE_MINE_POPULARIZE_ID
                des = MINE_MINE_POPULARIZE_DES
            }
            30 -> {
                id = POPULARIZE_PREVIOUS_RANK_ID
                des = POPULARIZE_PREVIOUS_RANK_DES
            }
            31 -> {
                id = POPULARIZE_CURRENT_RANK_ID
                des = POPULARIZE_CURRENT_RANK_DES
            }
        }
        // Same guard as in staticGardenViewClick: a code outside 1 to 31 leaves id empty, and the
        // call is skipped without any error.
        if (!TextUtils.isEmpty(id)) {
            MobclickAgent.onEvent(mContext, id, des)
        }
    }

}
