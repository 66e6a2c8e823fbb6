/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * An account on a platform, as a sign-in reports it.
 */
package com.umeng.socialize.bean;

public class SnsAccount {

	private final String userName, usid, gender, accountIconUrl;

	public SnsAccount(String userName, String usid, String gender, String accountIconUrl) {
		this.userName = userName;
		this.usid = usid;
		this.gender = gender;
		this.accountIconUrl = accountIconUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getUsid() {
		return usid;
	}

	public String getGender() {
		return gender;
	}

	public String getAccountIconUrl() {
		return accountIconUrl;
	}
}
