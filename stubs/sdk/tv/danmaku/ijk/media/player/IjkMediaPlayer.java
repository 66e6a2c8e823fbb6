/*
 * Stand-in for ijkplayer's IjkMediaPlayer (not served by any registry; the real one loads native
 * libraries). The app only calls these three static methods, which do nothing here.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

	/** The app passes no library loader (null). */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}
}
