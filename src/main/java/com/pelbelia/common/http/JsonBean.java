/*
 * Holds one parsed server answer: the envelope's ret and msg, plus the inner data part when there
 * is one. HttpCallback fills it and passes data.code, data.msg and data.info to onSuccess only
 * when ret is 200 and data is not null.
 */
package com.pelbelia.common.http;

/**
 * A server answer: {"ret":200,"data":{"code":0,"msg":"","info":[...]},"msg":""}. Each element of
 * info is kept as JSON text (objects and arrays) or as the plain string.
 */
public class JsonBean {
    /**
     * Any value other than 200 sends the answer to onError.
     */
    private int ret;
    private String msg;
    /**
     * Null when the answer had no data object.
     */
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * 0 means the request itself succeeded.
         */
        private int code;
        private String msg;
        /**
         * HttpCallback.parse never leaves this null: a missing info becomes an empty array and a
         * single value becomes a one-element array.
         */
        private String[] info;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String[] getInfo() {
            return info;
        }

        public void setInfo(String[] info) {
            this.info = info;
        }
    }
}
