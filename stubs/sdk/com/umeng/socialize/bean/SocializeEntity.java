/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * The entity a client call reports on.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
