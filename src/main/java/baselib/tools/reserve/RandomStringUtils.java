/*
 * Builds random strings from a scope such as "A-Z|0-9|30-80". The public method splits the scope
 * into ordered low/high pairs and passes them, with one shared Random, to the private generator.
 * The generator classifies the ranges as letters and/or numbers, then for each item picks a range
 * uniformly and a value inside it.
 */
package baselib.tools.reserve;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * <p>
 * Operations for random <code>String</code>s.
 * </p>
 * 
 */
public class RandomStringUtils {

	private static final Random RANDOM = new Random();

	/***
	 * 生成字符串。
	 * 
	 * @param count
	 *            生成的字符串长度
	 * @param lowHigh
	 *            各个取值范围，每个子数组由范围的下限和上限两个字符串组成
	 * @param delim
	 *            分隔符，可为null
	 * @param random
	 *            随机数发生器
	 * @return 字符串
	 */
	private static String random(int count, String[][] lowHigh, String delim,
			Random random) {
		// Zero returns at once, before the ranges are read.
		if (count == 0) {
			return "";
		} else if (count < 0) {
			throw new IllegalArgumentException("Requested random string length "
					+ count + " is less than 0.");
		}

		int lowHighLen = lowHigh.length;
		boolean isSelectLetters = false;
		boolean isSelectNumber = false;

		// Multi-character bounds mark numbers; a single bound between '0' and '9' marks numbers,
		// and one between 'A' and 'z' marks letters, a span that also includes '[' through '`'.
		for (int i = 0; i < lowHighLen; i++) {
			String[] strings = lowHigh[i];
			String low = strings[0];
			String high = strings[1];
			if (isSelectLetters && isSelectNumber) {
				break;
			} else if (low.length() > 1 || high.length() > 1) {
				isSelectNumber = true;
			} else {
				char lowChar = low.charAt(0);
				char highChar = high.charAt(0);
				if (!isSelectNumber
						&& ((lowChar >= '0' && lowChar <= '9') || (highChar >= '0' && highChar <= '9'))) {
					// 随机选了数字，['0','9']
					isSelectNumber = true;
				}
				if (!isSelectLetters
						&& ((lowChar >= 'A' && lowChar <= 'z') || (highChar >= 'A' && highChar <= 'z'))) {
					// 随机选了字母，['A','z']
					isSelectLetters = true;
				}
			}
		}
		// A scope such as "!-/" sets neither flag and is rejected.
		if (!isSelectLetters && !isSelectNumber) {
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffd\u03a7\u0461\ufffd\ufffd\ufffd\ufffd\ufffd");
		}

		StringBuffer sb = new StringBuffer();

		// Counts items, not characters: "30-80" yields two-digit items, so count 3 with delim ","
		// gives e.g. "41,77,30".
		while (count-- != 0) {
			/* 随机选择一个索引值,范围（0-lowHighLen-1） */
			int index = random.nextInt(lowHighLen);

			boolean isNumber = false;
			/* 索引范围的最小值 */
			int low;
			/* 索引范围的最大值 */
			int high;
			// A bound that parses as an integer, even a single digit, sends the range down the
			// numeric path; "A" fails to parse and becomes code 65.
			try {
				low = Integer.parseInt(lowHigh[index][0]);
				isNumber = true;
			} catch (NumberFormatException n1) {
				low = lowHigh[index][0].charAt(0);
			}

			try {
				high = Integer.parseInt(lowHigh[index][1]);
			} catch (NumberFormatException n2) {
				high = lowHigh[index][1].charAt(0);
			}
			// Inclusive width, e.g. "A-Z" gives 90-65+1 = 26.
			int range = high - low + 1;
			/* 取值范围 [low, high]，闭区间 */
			int randomLocal = low + random.nextInt(range);

			// Without any letter range, a non-digit range such as "!-/" appends its character code
			// as a number.
			if (isSelectLetters && !isNumber) {
				char ch = (char) randomLocal;
				/*
				 * 只保留与所选类型相符的字符，否则重新生成
				 */
				if ((isSelectLetters && isSelectNumber && Character
						.isLetterOrDigit(ch))
						|| (isSelectLetters && Character.isLetter(ch))
						|| (isSelectNumber && Character.isDigit(ch))
						|| (!isSelectLetters && !isSelectNumber)) {
					sb.append(ch);
					if (delim != null) {
						// count was already decremented, so no delimiter follows the last item.
						if (count > 0)
							sb.append(delim);
					}
				} else {
					// Undoes the loop's decrement so a rejected character, such as '[' from "A-z",
					// is retried.
					count++;
				}
			} else {
				sb.append(randomLocal);
				if (delim != null) {
					if (count > 0)
						sb.append(delim);
				}
			}

		}

		return sb.toString();
	}

	/**
	 * 生成字符串。
	 * 
	 * @param count
	 *            字符串长度
	 * @param scope
	 *            生成范围字符串形如（A-Z|0-9|a-z|30-80）
	 * @param delim
	 *            分隔符，可为null
	 * @return 字符串
	 */
	public synchronized static String random(int count, String scope,
			String delim) {
		String low = "";
		String high = "";
		StringTokenizer token = new StringTokenizer(scope, "|");
		final String[][] lowHigh = new String[token.countTokens()][2];
		int len = lowHigh.length;

		for (int i = 0; i < len; i++) {
			String range = token.nextToken();
			// A token with no '-' makes indexOf return -1 and substring throw.
			low = range.substring(0, range.indexOf("-"));
			high = range.substring(range.indexOf("-") + 1, range.length());

			// 多于一个字符时按数字范围处理
			if (low.length() > 1 || high.length() > 1) {
				// Multi-character bounds must be integers; reversed ones like "80-30" are swapped
				// to "30" and "80".
				try {
					int l = Integer.parseInt(low);
					int h = Integer.parseInt(high);
					if (l > h) {
						// 换值
						low = range.substring(range.indexOf("-") + 1,
								range.length());
						high = range.substring(0, range.indexOf("-"));
					}
				} catch (NumberFormatException n) {
					throw new IllegalArgumentException("\ufffd\ufffd\u02bd\ufffd\ufffd" + low + " \ufffd\ufffd "
							+ high + " \ufffd\ufffd\ufffd\ufffd.");
				}
			} else if (low.charAt(0) > high.charAt(0)) {
				// 换值
				low = range.substring(range.indexOf("-") + 1, range.length());
				high = range.substring(0, range.indexOf("-"));
			}

			// Single-character bounds are swapped by char order, so "z-a" is stored as "a","z".
			lowHigh[i][0] = low;
			lowHigh[i][1] = high;
		}

		return random(count, lowHigh, delim, RANDOM);
	}

}
