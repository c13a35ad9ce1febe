/*
 * Builds avatar URLs under CombAppConfig.COMB_IM: the thumbnail for user 42 is COMB_IM followed by
 * avatar/t/42.jpg.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import com.edu.eduapp.CombAppConfig;

/**
 * 互动交流头像地址
 */
public class AvatarHelper {

    /**
     * 头像地址：缩略图(t)或原图(o)，挂在互动交流地址下
     */
    public static String getAvatarUrl(String userId, boolean isThumb) {
        return CombAppConfig.COMB_IM + "avatar/" + (isThumb ? "t" : "o") + "/" + userId + ".jpg";
    }
}
