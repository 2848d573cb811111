package com.pelbelia.common.mob;

import com.pelbelia.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A third-party platform (or a local share action) shown in a login or share list: its type key,
 * name (string resource) and icon (drawable resource). Known platform keys: qq, wx, wx_pyq, qzone,
 * sina.
 */
public class MobBean {
    private String type;
    /**
     * name and icon1 hold resource ids; they are 0 on a bean built with the empty constructor.
     */
    private int name;
    private int icon1;

    public MobBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The name's string resource. */
    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    /** The icon's drawable resource. */
    public int getIcon1() {
        return icon1;
    }

    public void setIcon1(int icon1) {
        this.icon1 = icon1;
    }

    /** The login platforms of the config's login_type keys (unknown keys skipped); null for null. */
    public static List<MobBean> getLoginTypeList(String[] types) {
        // Both lists use the same key table; they differ only in which config field the caller
        // passes.
        return fromTypes(types);
    }

    /** The share platforms of the config's video_share_type keys (unknown keys skipped); null for null. */
    public static List<MobBean> getVideoShareTypeList(String[] types) {
        return fromTypes(types);
    }

    private static List<MobBean> fromTypes(String[] types) {
        // A null input gives null, not an empty list, so callers must check for it.
        if (types == null) {
            return null;
        }
        List<MobBean> list = new ArrayList<>();
        // Order is kept and a repeated key gives a repeated entry; null and unknown keys are
        // dropped. Example: ["wx","x","qq"] gives wx, qq.
        for (String type : types) {
            MobBean bean = forType(type);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    private static MobBean forType(String type) {
        if (type == null) {
            return null;
        }
        int name;
        int icon;
        // String matching is exact and case-sensitive, so "WX" is not matched and gets skipped.
        switch (type) {
            case "qq":
                name = R.string.mob_name_qq;
                icon = R.drawable.mob_icon_qq;
                break;
            case "wx":
                name = R.string.mob_name_wx;
                icon = R.drawable.mob_icon_wx;
                break;
            case "wx_pyq":
                name = R.string.mob_name_wx_pyq;
                icon = R.drawable.mob_icon_wx_pyq;
                break;
            case "qzone":
                name = R.string.mob_name_qzone;
                icon = R.drawable.mob_icon_qzone;
                break;
            case "sina":
                name = R.string.mob_name_sina;
                icon = R.drawable.mob_icon_sina;
                break;
            default:
                return null;
        }
        MobBean bean = new MobBean();
        bean.setType(type);
        bean.setName(name);
        bean.setIcon1(icon);
        return bean;
    }
}
