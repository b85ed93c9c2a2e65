// Stand-in for the Umeng share SDK, a social posting service that cannot be had here; see ShareAction.
package com.umeng.socialize.bean;

/**
 * Umeng's real enum lists many more platforms, such as WEIXIN and QQ.
 */
public enum SHARE_MEDIA { QZONE, WEIXIN_CIRCLE, SINA, TENCENT }
