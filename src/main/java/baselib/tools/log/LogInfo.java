package baselib.tools.log;

/**
 * 信息输出
 * 
 */
public class LogInfo {
	 public static Boolean debugEnabled = false; // 调试信息输出开关
	public static Boolean logEnabled = true; // 日志信息输出开关

	/**
	 * 输出文本到打印口
	 * 
	 * @param C
	 *            文本
	 */
	protected static void _Print(String C) {
		if (LogInfo.logEnabled)
			System.out.print(C);
	}

	/**
	 * 输出文本到打印口并换行
	 * 
	 * @param C
	 *            文本
	 */
	protected static void _Println(String C) {
		if (LogInfo.logEnabled)
			System.out.println(C);
	}

	/**
	 * 输出文本到打印口并换行并显示时间戳（微秒）
	 * 
	 * @param C
	 *            文本
	 */
	public static void print(String C) {
		_Print(C);
		ShowRunTime();
	}
	   
	/**
	 * 输出文本到打印口并换行并显示时间戳（微秒）
	 * 
	 * @param C
	 *            文本
	 */
	public static void println(String C) {
		// This behaves exactly like print; the line break comes from ShowRunTime.
		_Print(C);
		ShowRunTime();
	}

	/**
	 * 控制台输出文本
	 * 
	 * @param C
	 *            文本
	 */
	public static void println(Exception C) {
		println(C.toString());
	}

	static Long beginTime = 0L;

	/**
	 * 设置某段代码执行时间开始
	 * */
	public static void BeginRun() {
		beginTime = System.nanoTime();
	}

	/**
	 * 获得某段代码执行时间结束
	 * */
	public static void ShowRunTime() {
		Long endTime = System.nanoTime();
		// 输出结果
		if (beginTime.equals(0L)) {
			_Print(beginTime / 1000 + "微秒  （时间点）    ");
			_Println(endTime / 1000 + "微秒");
		} else {
			// Nanoseconds become microseconds: a 2,500,000 ns gap prints as 2500.
			_Print((endTime - beginTime) / 1000 + "微秒 时间点：");
			_Println(endTime / 1000 + "微秒");
		}
		// Restarting the clock makes each call measure from the previous one.
		beginTime = System.nanoTime();
	}
}
