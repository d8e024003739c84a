/*
 * Returns the "relevance_open" boolean, read through RelevanceSPUtils.getOrganBoolean, as the
 * login state for the given context.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;

public class OrganUtil {

    /**
     * 判断是否为机构登录状态
     *
     * @param context 上下文
     */

    public static boolean isLoginState(Context context) {

        return RelevanceSPUtils.getOrganBoolean(context, "relevance_open");

    }

}
