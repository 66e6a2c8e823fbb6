/*
 * Inherits all its behaviour from the library's callback activity and adds nothing.
 */
package com.valrirel.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{

}
