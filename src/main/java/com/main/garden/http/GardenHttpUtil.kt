/*
 * Wraps the garden server actions as one-call helpers: each method starts a POST through the
 * shared HttpClient with an action name and a tag from GardenHttpConsts, adds its parameters and
 * hands the response to the caller's HttpCallback. The tag is the only handle cancel works with,
 * so requests that share a tag are cancelled together. Most calls read token and uid from
 * CommonAppConfig at the moment they are made, while the goods list, config and wish list calls
 * send no user identity at all.
 */
package com.main.garden.http

import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.http.HttpClient

object GardenHttpUtil {
    /**
     * 按 tag 取消网络请求
     */
    fun cancel(tag: String) {
        // Requests are identified only by the tag given to post, and several methods here share
        // one, so cancelling GARDEN_INIT covers both ifInitGarden and initGarden, and
        // GARDEN_DRIP_AND_DIAMOND covers both getDripAndDiamond and addDrip.
        HttpClient.getInstance().cancel(tag)
    }

    /**
     * 查询花园是否已初始化
     */
    fun ifInitGarden(httpCallback: HttpCallback) {
        HttpClient.getInstance()
            .post("tree.ifInitialize", GardenHttpConsts.GARDEN_INIT)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .execute(httpCallback)
    }

    /**
     * 初始化花园
     */
    fun initGarden(goodsId: String, seed: String, httpCallback: HttpCallback) {
        // goodsId and seed are forwarded as given, with no check for empty values.
        HttpClient.getInstance()
            .post("tree.initialize", GardenHttpConsts.GARDEN_INIT)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .params("goods_id", goodsId)
            .params("seed", seed)
            .execute(httpCallback)
    }

    /**
     * guid 阶段获取分类列表
     */
    fun guidCategoryList(p: Int, httpCallback: HttpCallback) {
        // p is the page number, passed straight through from the paging caller.
        HttpClient.getInstance()
            .post("tree.getSort", GardenHttpConsts.GARDEN_GUID_CATEGORY_LIST)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .params("p", p)
            .execute(httpCallback)
    }

    /**
     * guid 阶段获取商品列表
     */
    fun guidGoodsList(p: Int, sortId: String, httpCallback: HttpCallback) {
        // Only the category and page are sent, so the server gets no token or uid for this lookup.
        HttpClient.getInstance()
            .post("tree.getGoodsList", GardenHttpConsts.GARDEN_GUID_GOODS_LIST)
            .params("sort_id", sortId)
            .params("p", p)
            .execute(httpCallback)
    }

    /**
     * 按 key 获取花园配置
     */
    fun gardenConfig(key: String, httpCallback: HttpCallback) {
        // The key picks which config entry comes back; the call is tagged GARDEN_GUID_SEED_LIST,
        // so cancelling that tag also stops config lookups.
        HttpClient.getInstance()
            .post("tree.getConfig", GardenHttpConsts.GARDEN_GUID_SEED_LIST)
            .params("key", key)
            .execute(httpCallback)
    }

    /**
     * 用户的树信息
     */
    fun guidTreeInfo(httpCallback: HttpCallback) {
        HttpClient.getInstance()
            .post("tree.getTreeUserInfo", GardenHttpConsts.GARDEN_TREE_INFO)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .execute(httpCallback)
    }

    /**
     * 种树的ToP提示
     */
    fun getTipMsg(httpCallback: HttpCallback) {
        HttpClient.getInstance()
            .post("tree.getTreeTop", GardenHttpConsts.GARDEN_TREE_TIP_INFO)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .execute(httpCallback)
    }

    /**
     * 购买水滴
     */
    fun buyDrip(drip_buy: String, httpCallback: HttpCallback) {
        // drip_buy is sent as a string under the same name; no parsing or range check happens
        // here.
        HttpClient.getInstance()
            .post("tree.buyDrip", GardenHttpConsts.GARDEN_BUY_DRIP)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .params("drip_buy", drip_buy)
            .execute(httpCallback)
    }

    /**
     * 动态列表
     */
    fun dynamicDetail(type: Int, p: Int, httpCallback: HttpCallback) {
        // DynamicViewHolder calls this with its own type and the page its refresh view asks for,
        // and cancels GARDEN_BUY_DETAIL when it is released.
        HttpClient.getInstance()
            .post("tree.dynamic", GardenHttpConsts.GARDEN_BUY_DETAIL)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .params("type", type)
            .params("p", p)
            .execute(httpCallback)
    }

    /**
     * 获取水滴和钻石
     */
    fun getDripAndDiamond(httpCallback: HttpCallback) {
        HttpClient.getInstance()
            .post("tree.getDrip", GardenHttpConsts.GARDEN_DRIP_AND_DIAMOND)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .execute(httpCallback)
    }

    /**
     * 添加水滴和钻石
     */
    fun addDrip(type: Int, httpCallback: HttpCallback) {
        // The type argument travels under the key id, not type, so callers must pass the
        // identifier the server expects there.
        HttpClient.getInstance()
            .post("tree.addDrip", GardenHttpConsts.GARDEN_DRIP_AND_DIAMOND)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .params("id", type)
            .execute(httpCallback)
    }

    /**
     * 许愿列表
     */
    fun wishList(p: Int, httpCallback: HttpCallback) {
        // Only the page is sent, so the wish list is fetched without token or uid.
        HttpClient.getInstance()
            .post("tree.getWishItem", GardenHttpConsts.GARDEN_WISH_LIST)
            .params("p", p)
            .execute(httpCallback)
    }

    /**
     * 浇水
     */
    fun watering(httpCallback: HttpCallback) {
        // Sends nothing but the user identity; the watering result arrives in httpCallback.
        HttpClient.getInstance()
            .post("tree.watering", GardenHttpConsts.GARDEN_WATERING)
            .params("token", CommonAppConfig.getInstance().token)
            .params("uid", CommonAppConfig.getInstance().uid)
            .execute(httpCallback)
    }


}
