/*
 * Checks ShamsiDate's conversions in both directions on dates around the New Year, leap days and
 * year ends. It also covers the two-digit year form and the text returned for input that doesn't
 * parse.
 */
package com.talvoria.echarge;

import static org.junit.Assert.assertEquals;

import com.landezo.shamsidate.ShamsiDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ShamsiDateTest {

	@Test
	public void convertsBothWaysAcrossYearsMonthsAndLeapDays() {
		String[][] pairs = { // Gregorian, Shamsi
				{ "2013/03/21", "1392/1/1" }, { "2000/02/29", "1378/12/10" }, { "2024/03/20", "1403/1/1" },
				{ "2025/03/20", "1403/12/30" }, { "2025/03/21", "1404/1/1" }, { "2026/12/16", "1405/9/25" },
				{ "1999/12/31", "1378/10/10" }, { "2016/02/29", "1394/12/10" } };
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
		for (String[] p : pairs) {
			String[] g = p[0].split("/");
			// Calendar months are zero-based, hence the minus one.
			Calendar cal = new GregorianCalendar(Integer.parseInt(g[0]), Integer.parseInt(g[1]) - 1, Integer.parseInt(g[2]));
			assertEquals(p[0], p[1], ShamsiDate.GetShamsiDate(cal));
			ShamsiDate.DateTimeFarsi v = ShamsiDate.GetShamsiDateValue(cal);
			assertEquals(p[1], v.Year + "/" + v.Month + "/" + v.Day);
			// The string form returns Farsi digits, so it is compared with FarsiNumbers of the
			// expected text.
			assertEquals(ShamsiDate.FarsiNumbers(p[1]), ShamsiDate.GetShamsiDateFromString(p[0]));
			assertEquals(p[1], p[0], fmt.format(ShamsiDate.ShamsiToGregory(p[1])));
			assertEquals(p[0], fmt.format(ShamsiDate.ShamsiToGregory(v)));
		}
		assertEquals("۱۳۹۲/۱/۱", ShamsiDate.GetShamsiDateFromString("2013/03/21"));
		// The two-digit year 92 is read as 1392.
		assertEquals("2013/03/21", fmt.format(ShamsiDate.ShamsiToGregory(92, 1, 1)));
		// Only slash-separated input parses, and dashes get the same no-date text as plain words.
		assertEquals("بدون تاريخ", ShamsiDate.GetShamsiDateFromString("2013-03-21"));
		assertEquals("بدون تاريخ", ShamsiDate.GetShamsiDateFromString("yesterday"));
	}
}
