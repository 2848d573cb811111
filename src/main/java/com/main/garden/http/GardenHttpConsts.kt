/*
 * Holds the string names of the garden HTTP requests, such as tree info, drip purchase and
 * watering. The same strings serve as tags for GardenHttpUtil.cancel.
 */
package com.main.garden.http

/**
 * These are plain vals rather than const, so each one is read through a getter on the object.
 */
object GardenHttpConsts {

    val GARDEN_INIT = "initGarden"                  //初始化花园
    val GARDEN_GUID_CATEGORY_LIST = "guidCategoryList"          //获取分类列表
    val GARDEN_GUID_GOODS_LIST = "guidGoodsList"           //获取商品列表
    val GARDEN_GUID_SEED_LIST = "guidSeedList"              //获取种子列表接口
    val GARDEN_TREE_INFO = "gardenTreeInfo"              //获取正在种植的果树信息
    val GARDEN_TREE_TIP_INFO = "gardenTreeTipMsg"              //获取正在种植的果树提示信息
    val GARDEN_BUY_DRIP = "gardenBuyDrip"                     //购买水滴
    val GARDEN_BUY_DETAIL = "gardenBuyDetail"              //获取水滴购买记录
    val GARDEN_DRIP_AND_DIAMOND = "gardenDripAndDiamond"   //获取水滴兑换钻石记录
    val GARDEN_WISH_LIST = "gardenWishList"                //获取心愿币记录
    val GARDEN_WATERING = "watering"                       //浇水

}
