/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * The signed-in user's accounts.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeUser {

	public List<SnsAccount> mAccounts = new ArrayList<SnsAccount>();
}
