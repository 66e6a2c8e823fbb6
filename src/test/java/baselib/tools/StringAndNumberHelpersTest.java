/*
 * Pins the static string, number, array, random-string and date helpers to fixed examples, one
 * test per area. The number-format checks set the default locale to US and restore it in finally,
 * because grouping and decimal marks follow the default locale.
 */
package baselib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import baselib.tools.reserve.NumberFormatUtil;
import baselib.tools.reserve.RandomStringUtils;
import baselib.tools.strings.LevelCodeBuild;
import baselib.tools.strings.reg.NumberReg;
import baselib.tools.strings.reg.StringReg;
import com.utils.DateUtil;

public class StringAndNumberHelpersTest {

	@Test
	public void regexHelpersAndConversions() {
		// Spaces around and between the digits are accepted, while any letter makes the check
		// fail.
		assertTrue(NumberReg.IsNumber(" 12 34 "));
		assertFalse(NumberReg.IsNumber("12a"));
		assertEquals("abc", StringReg.HandleSpace(" a\tb\nc "));
		assertEquals("00042", LevelCodeBuild.BuildNumStr(42));
		// A value past five digits is capped at 99999 rather than widened.
		assertEquals("99999", LevelCodeBuild.BuildNumStr(100000));
		assertEquals(Integer.valueOf(17), convert.GetInteger("17"));
		// Text that does not parse gives null rather than an exception.
		assertNull(convert.GetInteger("x"));
		assertEquals(Long.valueOf(5000000000L), convert.GetLong(5000000000L));
		// The grown array is a new int[] of length 5; index 2 still holds the old value 3.
		int[] grown = (int[]) UtilArrays.arrayAddLength(new int[] { 1, 2, 3 }, 2);
		assertEquals(5, grown.length);
		assertEquals(3, grown[2]);
		assertEquals(1, ((String[]) UtilArrays.arrayReduceLength(new String[] { "a", "b" }, 1)).length);
		// Anything that is not an array gives null.
		assertNull(UtilArrays.arrayAddLength("not an array", 1));
	}

	@Test
	public void randomStringsKeepToTheirRanges() {
		// "A-Z|0-9" names two character ranges joined by |; with a null separator the 40
		// characters come back as one run.
		assertTrue(RandomStringUtils.random(40, "A-Z|0-9", null).matches("[A-Z0-9]{40}"));
		// The range may be given high first, as "20-10"; five numbers come back joined by commas,
		// each from 10 to 20 inclusive.
		String numbers = RandomStringUtils.random(5, "20-10", ",");
		for (String n : numbers.split(",")) {
			int value = Integer.parseInt(n);
			assertTrue(numbers, value >= 10 && value <= 20);
		}
		assertEquals(5, numbers.split(",").length);
	}

	@Test
	public void numberAndDateFormats() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals(new BigDecimal("1234.57"), NumberFormatUtil.formatToBigdec("1,234.567", 2));
			assertEquals("1,234.5", NumberFormatUtil.formatToString(1234.5, 1));
			// With no scale given, 2.6 is written as "3".
			assertEquals("3", NumberFormatUtil.formatToString(new BigDecimal("2.6")));
		} finally {
			Locale.setDefault(locale);
		}
		// The extra 500 ms keeps the age inside the fifth minute even if the clock ticks before
		// the call.
		assertEquals("5分钟前", DateUtil.parseDateAsStr(new Date(System.currentTimeMillis() - 5 * 60000 - 500)));
		Date old = new Date(System.currentTimeMillis() - 3 * 86400000L);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), DateUtil.parseDateAsStr(old));
		// Null gives an empty string rather than an exception.
		assertEquals("", DateUtil.parseDateAsStr(null));
	}
}
