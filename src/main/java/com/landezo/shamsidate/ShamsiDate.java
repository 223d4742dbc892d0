/*
 * Converts between Gregorian and Shamsi dates by counting days from a fixed origin.
 * GetShamsiDateValue turns a Gregorian date into a day count from the start of Gregorian 1600. It
 * then splits that count into a Shamsi year, month and day. ShamsiToGregory runs the reverse: it
 * counts Shamsi days from year 979 and splits them in Gregorian cycles. Both directions share an
 * offset of 79 days, the day on which Shamsi 979/1/1 falls. The string helpers split and format
 * "y/m/d" text, and one of them turns Latin digits into Persian ones.
 */
package com.landezo.shamsidate;

import java.util.Calendar;
import java.util.Date;

public class ShamsiDate 
{
    /**
     * Twelve entries, so a 1-based month from DateTimeFarsi needs one subtracted before indexing.
     */
    public static String[] farsi_month_name = {"\u00d9?\u00d8\u00b1\u00d9\u02c6\u00d8\u00b1\u00d8\u00af\u00d9\u0160\u00d9\u2020",
                                        "\u00d8\u00a7\u00d8\u00b1\u00d8\u00af\u00d9\u0160\u00d8\u00a8\u00d9\u2021\u00d8\u00b4\u00d8\u00aa",
                                        "\u00d8\u00ae\u00d8\u00b1\u00d8\u00af\u00d8\u00a7\u00d8\u00af",
                                        "\u00d8\u00aa\u00d9\u0160\u00d8\u00b1",
                                        "\u00d9\u2026\u00d8\u00b1\u00d8\u00af\u00d8\u00a7\u00d8\u00af",
                                        "\u00d8\u00b4\u00d9\u2021\u00d8\u00b1\u00d9\u0160\u00d9\u02c6\u00d8\u00b1",
                                        "\u00d9\u2026\u00d9\u2021\u00d8\u00b1",
                                        "\u00d8\u00a2\u00d8\u00a8\u00d8\u00a7\u00d9\u2020",
                                        "\u00d8\u00a2\u00d8\u00b0\u00d8\u00b1",
                                        "\u00d8\u00af\u00d9\u0160",
                                        "\u00d8\u00a8\u00d9\u2021\u00d9\u2026\u00d9\u2020",
                                        "\u00d8\u00a7\u00d8\u00b3\u00d9?\u00d9\u2020\u00d8\u00af"};

    /**
     * Also twelve entries, indexed the same way as farsi_month_name.
     */
    public static String[] farsi_month_name_for_measure = {"\u00ef\u00bb\u201c\u00ef\u00ba\u00ae\u00ef\u00bb\u00ad\u00ef\u00ba\u00ad\u00ef\u00ba\u00a9\u00ef\u00bb\u00b3\u00ef\u00bb\u00a6",
                                        "\u00d8\u00a7\u00ef\u00ba\u00ad\u00ef\u00ba\u00a9\u00ef\u00bb\u00b3\u00ef\u00ba\u2019\u00ef\u00bb\u00ac\u00ef\u00ba\u00b8\u00ef\u00ba\u2013",
                                        "\u00ef\u00ba\u00a7\u00ef\u00ba\u00ae\u00ef\u00ba\u00a9\u00d8\u00a7\u00ef\u00ba\u00a9",
                                        "\u00ef\u00ba\u2014\u00ef\u00bb\u00b4\u00ef\u00ba\u00ae",
                                        "\u00ef\u00bb\u00a3\u00ef\u00ba\u00ae\u00ef\u00ba\u00a9\u00d8\u00a7\u00ef\u00ba\u00a9",
                                        "\u00ef\u00ba\u00b7\u00ef\u00bb\u00ac\u00ef\u00ba\u00ae\u00ef\u00bb\u00b3\u00ef\u00bb\u00ae\u00ef\u00ba\u00ad",
                                        "\u00ef\u00bb\u00a3\u00ef\u00bb\u00ac\u00ef\u00ba\u00ae",
                                        "\u00d8\u00a2\u00ef\u00ba\u2018\u00ef\u00ba\u017d\u00ef\u00bb\u00a5",
                                        "\u00d8\u00a2\u00ef\u00ba\u00ab\u00ef\u00ba\u00ad",
                                        "\u00ef\u00ba\u00a9\u00ef\u00bb\u00b1",
                                        "\u00ef\u00ba\u2018\u00ef\u00bb\u00ac\u00ef\u00bb\u00a4\u00ef\u00bb\u00a6",
                                        "\u00d8\u00a7\u00ef\u00ba\u00b3\u00ef\u00bb\u201d\u00ef\u00bb\u00a8\u00ef\u00ba\u00aa"};
    
    /**
     * Replaces each ASCII digit 0–9 with the matching Extended Arabic-Indic digit and leaves every
     * other character, such as the slashes, as it is. The replacements contain no ASCII digits, so
     * the order of the ten passes does not matter.
     */
    public static String FarsiNumbers(String eng)
    {
    	String res;
    	
    	res = eng;
    	
        res = res.replace("0", "۰");
        res = res.replace("1", "۱");
        res = res.replace("2", "۲");
        res = res.replace("3", "۳");
        res = res.replace("4", "۴");
        res = res.replace("5", "۵");
        res = res.replace("6", "۶");
        res = res.replace("7", "۷");
        res = res.replace("8", "۸");
        res = res.replace("9", "۹");
        
        return res;
    }
    
    /**
     * Holds a Shamsi year, month and day; the constructor does no range checks.
     */
    public static class DateTimeFarsi
    {
    	public int Year;
    	public int Month;
    	public int Day;
    	
    	public DateTimeFarsi(int y, int m, int d)
    	{
    		this.Year = y;
    		this.Month = m;
    		this.Day = d;
    	}
    }
    
    /**
     * Expects Gregorian "year/month/day" and returns the Shamsi date in Persian digits; e.g.
     * "1600/3/20" becomes 979/1/1. Any failure is caught, its trace printed and a fixed fallback
     * text returned instead of an exception. Failures include a null argument, fewer than three
     * parts or non-numeric text.
     */
    public static String GetShamsiDateFromString(String GregDate)
    {
    	String res = "";
    	
    	try
    	{
    		String[] spl = GregDate.split("/");
    		
	    	DateTimeFarsi dtf = GetShamsiDateValue(Long.parseLong(spl[0]), Long.parseLong(spl[1]), Long.parseLong(spl[2]));
	    	
	    	res = String.format("%d/%d/%d", dtf.Year, dtf.Month, dtf.Day);
	    	res = FarsiNumbers(res);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		
    		res = "بدون تاريخ";
    	}
    	
    	return res;
    }
    
    public static DateTimeFarsi GetShamsiDateValue(Calendar cal)
    {
    	// Calendar.MONTH is zero-based, hence the +1 before delegating.
    	long g_y = cal.get(Calendar.YEAR),
    			g_m = cal.get(Calendar.MONTH) + 1,
    			g_d = cal.get(Calendar.DAY_OF_MONTH);
    	
    	return GetShamsiDateValue(g_y, g_m, g_d);
    }
    
    /**
     * Counts days from Gregorian 1600/1/1 as day 0, then subtracts 79 so that Shamsi 979/1/1 is
     * day 0. It then peels off 33-year cycles and 4-year blocks. Trace for 1600/3/20: gy is 0, and
     * the months add 31+28. The leap day adds 1 and gd adds 19, giving 79. Subtracting 79 leaves
     * Shamsi day 0, which is 979/1/1.
     */
    public static DateTimeFarsi GetShamsiDateValue(long g_y, long g_m, long g_d)
	{
		long g_days_in_month[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		long j_days_in_month[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
		String[] ss = {"","Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar", "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand" };

		long gy = g_y - 1600;
		long gm = g_m - 1;
		long gd = g_d - 1;

		long g_day_no;
		int i;

	    // Days in all whole years before gy. The three quotients count the years in [0, gy)
	    // divisible by 4, by 100 and by 400. E.g. gy 5 gives 1825+2−1+1 = 1827.
	    g_day_no = 365*gy+((gy+3)/4)-((gy+99)/100)+((gy+399)/400);

	    for (i=0; i < gm; ++i)
	      g_day_no += g_days_in_month[i];
	    // The leap day counts only once February is complete, so only for March onward.
	    if (gm>1 && ((gy%4==0 && gy%100!=0) || (gy%400==0)))
	      g_day_no+=1;
	    g_day_no+=gd;

	    long j_day_no = g_day_no-79;

	    // 12053 = 33*365 + 8: one 33-year cycle with eight leap years.
	    long j_np = j_day_no / 12053;
	    j_day_no %= 12053;

	    long jy = 979+33*j_np+4*(j_day_no/1461);
	    j_day_no %= 1461;

	    // In each 1461-day block the first year is the long one, so the first 366 days stay in
	    // that year. Later days drop the extra day and split by 365; e.g. remainder 366 gives jy+1
	    // and day 0.
	    if (j_day_no >= 366)
	    {
	      jy += (j_day_no-1)/365;
	      j_day_no = (j_day_no-1) % 365;
	    }

	    // Stops at index 11, so the last month takes whatever remains: 29 days, or 30 in the long
	    // year.
	    for (i = 0; i < 11 && j_day_no >= j_days_in_month[i]; ++i)
	      j_day_no -= j_days_in_month[i];
	    long jm  = i+1;
	    long jd  = j_day_no+1;

	    DateTimeFarsi result = new DateTimeFarsi(1,1,1);
	    try
	    {
	    	result = new DateTimeFarsi((int)jy, (int)jm, (int)jd);
	    }
	    catch(Exception e)
	    {
	    	String.format("ERROR in GetShamsiDateValue : %d/%d/%d", jy, jm, jd);
	    }
	    
	    return result;
	}
    
    /**
     * Same conversion as GetShamsiDateValue(Calendar), formatted without zero padding and in Latin
     * digits, unlike GetShamsiDateFromString.
     */
    public static String GetShamsiDate(Calendar date)
    {
	    DateTimeFarsi sd = GetShamsiDateValue(date);
	    	    
	    int jy = sd.Year;
	    int jm = sd.Month;
	    int jd = sd.Day;
	    
	    String s = "";
	    
	   	s = String.format("%d/%d/%d", jy, jm, jd);
	   	
	   	return s;
    }
    
    /**
     * Goes through the string form, so every overload ends in the string parser.
     */
    public static Date ShamsiToGregory(DateTimeFarsi shamsi)
    {
    	String s = String.format("%d/%d/%d", shamsi.Year, shamsi.Month, shamsi.Day);
    	return ShamsiToGregory(s);
    }
    
    public static Date ShamsiToGregory(int y, int m, int d)
    {
    	DateTimeFarsi dt = new DateTimeFarsi(y, m, d);
    	
    	return ShamsiToGregory(dt);
    }
    
    /**
     * Parses "y/m/d" with no error handling, so a missing part or non-numeric text throws. Counts
     * Shamsi days since 979/1/1, then adds 79 to get days since Gregorian 1600/1/1. That count is
     * split into 400-year, 100-year and 4-year Gregorian cycles. Trace for "1300/1/1": the days
     * come to 117243, plus 79, which decomposes to 1921, then March, then 21.
     */
    public static Date ShamsiToGregory(String shamsi)
    {
    	long g_days_in_month[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    	long j_days_in_month[] = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    	String[] ss = {"","Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar", "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand" };
 
	    long j_y, j_m, j_d;
	    
    	String[] res = shamsi.split("/");
    	
    	j_y = Integer.parseInt(res[0]);
    	j_m = Integer.parseInt(res[1]);
    	j_d = Integer.parseInt(res[2]);
    	
    	// Short years are taken as offsets from 1300
    	if (j_y < 1300)
    		j_y += 1300;
    	
    	long jy = j_y - 979;
	    long jm = j_m - 1;
	    long jd = j_d - 1;
	
	    // Mirrors the forward leap rule: eight leap days per full 33-year cycle, plus one for each
	    // year 0, 4, 8… passed in the current cycle. E.g. jy 321 gives 117165+72+6 = 117243.
	    long j_day_no = 365*jy + jy/33*8 + (jy%33+3)/4;
	    for (int i=0; i < jm; ++i)
	      j_day_no += j_days_in_month[i];
	
	    j_day_no += jd;
	
	    long g_day_no = j_day_no+79;
	
	    // Whole 400-year cycles from 1600; the first century of each cycle has one day more than
	    // the others.
	    long gy = 1600 + 400 * (g_day_no / 146097); /* 146097 = 365*400 + 400/4 - 400/100 + 400/400 */
	    g_day_no = g_day_no % 146097;
	
	    long leap = 1;
	    // Past the first century, one day is taken off so later centuries divide evenly by 36524.
	    // The day is added back unless the date falls in that century's first year, which is not
	    // leap, hence leap = 0.
	    if (g_day_no >= 36525) /* 36525 = 365*100 + 100/4 */
	    {
	      g_day_no--;
	      gy += 100*(g_day_no / 36524); /* 36524 = 365*100 + 100/4 - 100/100 */
	      g_day_no = g_day_no % 36524;
	
	      if (g_day_no >= 365)
	        g_day_no++;
	      else
	        leap = 0;
	    }
	
	    gy += 4*(g_day_no/1461); /* 1461 = 365*4 + 4/4 */
	    g_day_no = g_day_no % 1461;
	
	    // As in the forward direction, the first year of each 1461-day block is the leap one. Past
	    // it, leap is cleared and the extra day dropped before splitting by 365.
	    if (g_day_no >= 366)
	    {
	      leap = 0;
	
	      g_day_no--;
	      gy += g_day_no/365;
	      g_day_no = g_day_no % 365;
	    }
	
	    int i = 0;
	    // February gets a 29th day only while leap is still 1; e.g. day 79 in a non-leap year ends
	    // as March 21.
	    for (i = 0; g_day_no >= (g_days_in_month[i] + (i == 1 && leap != 0 ? 1 : 0)); i++)
	      g_day_no -= g_days_in_month[i] + (i == 1 && leap != 0 ? 1 : 0);
	    long gm = i+1;
	    long gd = g_day_no+1;
	    
	    // Date takes years since 1900 and a zero-based month
	    Date dt = new Date((int)gy - 1900, (int)gm - 1, (int)gd);
	    
	    return dt; 
    }
}
