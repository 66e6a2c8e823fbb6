/*
 * Groups two enums: an on/off switch state and cache modes.
 */
package baselib.tools.define;

public class GlobeEnum {
	//系统开关
	public enum State{ON,OFF}
	//缓存类型
	public enum CacheMode{HTML,MEM}
}
