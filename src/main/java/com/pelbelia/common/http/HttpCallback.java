package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;

import okhttp3.ResponseBody;

/**
 * Callback of every server request. The body is parsed into a {@link JsonBean} on the network
 * thread; on the main thread an answer with ret 200 and a data part goes to
 * {@link #onSuccess(int, String, String[])} (data.code, data.msg, data.info), anything else to
 * {@link #onError(Response)}, which by default shows a toast.
 */
public abstract class HttpCallback extends AbsCallback<JsonBean> {

    public HttpCallback() {
    }

    @Override
    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
        // Runs on the network thread and reads the whole body. A null result from parse later goes
        // to onError.
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        return parse(text);
    }

    /** Turns the answer's text into a JsonBean; info elements become their JSON text. */
    static JsonBean parse(String text) {
        JSONObject obj = JSON.parseObject(text);
        if (obj == null) {
            return null;
        }
        JsonBean bean = new JsonBean();
        // getIntValue gives 0 for a missing field, so an answer without ret fails the ret 200
        // check.
        bean.setRet(obj.getIntValue("ret"));
        bean.setMsg(obj.getString("msg"));
        JSONObject dataObj = obj.getJSONObject("data");
        if (dataObj != null) {
            JsonBean.Data data = new JsonBean.Data();
            // A missing code also reads as 0, the same value as success.
            data.setCode(dataObj.getIntValue("code"));
            data.setMsg(dataObj.getString("msg"));
            Object info = dataObj.get("info");
            String[] infoArr;
            // info always becomes an array. Example: [{"a":1},"x",5] gives three strings, {"a":1},
            // x and 5; a single value gives one element; a missing info gives an empty array.
            if (info instanceof JSONArray) {
                JSONArray arr = (JSONArray) info;
                infoArr = new String[arr.size()];
                for (int i = 0; i < arr.size(); i++) {
                    infoArr[i] = toText(arr.get(i));
                }
            } else if (info != null) {
                infoArr = new String[]{toText(info)};
            } else {
                infoArr = new String[0];
            }
            data.setInfo(infoArr);
            bean.setData(data);
        }
        return bean;
    }

    private static String toText(Object o) {
        if (o == null) {
            // A null element stays null inside the array.
            return null;
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof JSONObject || o instanceof JSONArray) {
            return JSON.toJSONString(o);
        }
        return String.valueOf(o);
    }

    @Override
    public void onSuccess(Response<JsonBean> response) {
        JsonBean bean = response.body();
        // ret must be 200 and data must be present; an answer with ret 200 but no data counts as
        // an error.
        if (bean != null && bean.getRet() == 200 && bean.getData() != null) {
            JsonBean.Data data = bean.getData();
            // Subclasses always get a non-null info, so they only need to check its length.
            String[] info = data.getInfo() != null ? data.getInfo() : new String[0];
            onSuccess(data.getCode(), data.getMsg(), info);
        } else {
            if (bean != null) {
                L.e("服务器返回值异常--->ret: " + bean.getRet() + " msg: " + bean.getMsg());
            }
            // Goes through onError so a subclass that overrides it, for example to stay quiet,
            // applies here too.
            onError(response);
        }
    }

    /**
     * The request's result: data.code (0 = success), data.msg and data.info.
     */
    public abstract void onSuccess(int code, String msg, String[] info);

    @Override
    public void onError(Response<JsonBean> response) {
        // The default handler logs the cause and shows a toast; override it to fail without a
        // toast.
        Throwable t = response != null ? response.getException() : null;
        L.e("网络请求错误---->" + t);
        ToastUtil.show("网络请求失败");
    }
}
