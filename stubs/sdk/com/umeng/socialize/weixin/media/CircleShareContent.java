/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * What is shared to the WeChat circle of friends.
 */
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends WeiXinShareContent {
}
