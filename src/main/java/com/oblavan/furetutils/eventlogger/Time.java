package com.oblavan.furetutils.eventlogger;

import java.util.Calendar;

/**
 * The Class Time is a specific time with the precision to the milliseconds. For internal uses only
 */
public class Time {
	
	/**
	 * The private hours, minutes, seconds and milliseconds of a specific time
	 */
	private int hour, minute, second, millisec;
	
	
	/**
	 * Instantiates a new time at the moment of creation with the hours, minutes, seconds and milliseconds
	 */
	public Time()
	{
		Calendar data = Calendar.getInstance();
		hour = data.get(Calendar.HOUR_OF_DAY);
		minute = data.get(Calendar.MINUTE);
		second = data.get(Calendar.SECOND);
		millisec = data.get(Calendar.MILLISECOND);
	}
	
	
	/**
	 * Instantiates a new time using the given arguments
	 */
	private Time(int hour, int minute, int second, int millisec)
	{
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisec = millisec;
	}
	
	
	/** 
	 * Return hour
	 * @return the hour
	 */
	public int getHour()
	{
		return hour;
	}
	
	
	/**
	 * Return minutes
	 * @return the minutes
	 */
	public int getMinute()
	{
		return minute;
	}
	
	
	/**
	 * Return seconds
	 * @return the seconds
	 */
	public int getSecond()
	{
		return second;
	}
	
	
	/**
	 * Return milliseconds
	 * @return the milliseconds
	 */
	public int getMilliSecond()
	{
		return millisec;
	}
	
	
	/**
	 * Return the duration between time2 and time1
	 * @param time1
	 * 		the later time
	 * @param time2
	 * 		the earlier time
	 * @return 
	 * 		the duration between time2 and time1
	 */
	public static Time subTime(Time time1, Time time2)
	{
		int h1, m1, s1, ms1;
		// Subtracts clock fields only, so h1 goes negative when the span crosses midnight; the
		// date is ignored.
		h1 = time1.getHour() - time2.getHour();
		m1 = time1.getMinute() - time2.getMinute();
		if(m1 < 0)
		{
			m1 += 60;
			h1--;
		}
		// Each borrow can push the next larger unit below zero, so minutes are re-normalised after
		// seconds and again after milliseconds.
		s1 = time1.getSecond() - time2.getSecond();
		if(s1 < 0)
		{
			s1 += 60;
			m1--;
			
		}
		if(m1 < 0)
		{
			m1 += 60;
			h1--;
		}
		// Example: 10:00:00.200 minus 09:59:59.900 gives ms -700 -> 300 and s 1 -> 0, so
		// 00:00:00:300.
		ms1 = time1.getMilliSecond() - time2.getMilliSecond();
		if(ms1<0)
		{
			ms1 += 1000;
			s1--;
		}
		if(s1 < 0)
		{
			s1 += 60;
			m1--;
		}
		if(m1 < 0)
		{
			m1 += 60;
			h1--;
		}
		return new Time(h1, m1, s1, ms1);
	}
	
	
	/**
	 * Return the entire calendar data on the moment in string form
	 * @return
	 * 		the moment in string form
	 */
	public static String getFullDate()
	{
		Calendar data = Calendar.getInstance();
		String ret;
		ret = String.valueOf(data.get(Calendar.YEAR)) + "-";
		// Calendar.MONTH is zero-based
		int month = data.get(Calendar.MONTH) + 1;
        // The unary plus makes month an int added to "0", so 3 becomes "03".
        ret += (month >= 10 ? month : ("0" + + month)) + "-";
        ret += (data.get(Calendar.DAY_OF_MONTH) >= 10 ? data.get(Calendar.DAY_OF_MONTH) : ("0" + + data.get(Calendar.DAY_OF_MONTH))) + " ";
        ret += (data.get(Calendar.HOUR_OF_DAY) >= 10 ? data.get(Calendar.HOUR_OF_DAY) : ("0" + + data.get(Calendar.HOUR_OF_DAY))) + ":";
        ret += (data.get(Calendar.MINUTE) >= 10 ? data.get(Calendar.MINUTE) : ("0" + + data.get(Calendar.MINUTE))) + ":";
        ret += (data.get(Calendar.SECOND) >= 10 ? data.get(Calendar.SECOND) : ("0" + + data.get(Calendar.SECOND))) + ":";
        // Milliseconds get only one pad digit, so 5 ms prints "05", not "005".
        ret += data.get(Calendar.MILLISECOND) >= 10 ? data.get(Calendar.MILLISECOND) : ("0" + + data.get(Calendar.MILLISECOND));
        // Only whole hours of the raw zone offset are kept; daylight saving and half-hour zones
        // are not reflected.
        int gtm = data.get(Calendar.ZONE_OFFSET)/(60 * 60 * 1000) % 24;
        ret += gtm >= 0 ? " gmt+" : " gmt-";
        ret += String.valueOf(Math.abs(gtm));

		return ret;
		
	}
	
	
	/**
	 * Return the Time in string form : HH:MM:SS:mm with the character "0" put when necessary :
	 * if the hour is :
	 *  2h35m38&25s it will return as a string : <i>02:35:38:25</i><br>
	 *  4h3m5s1ms it will return <i>04:03:05:01</i>
	 */
	@Override
	public String toString()
	{
		String str = "";
		str += hour < 10 ? "0" : "";
		str += String.valueOf(hour) + ":";
		str += minute < 10 ? "0" : "";
		str += String.valueOf(minute) + ":";
		str += second < 10 ? "0" : "";
		str += String.valueOf(second) + ":";
		// Milliseconds are padded to two digits only, so 25 ms and 250 ms print as 25 and 250.
		str += millisec < 10 ? "0" : "";
		str += String.valueOf(millisec);
		return str;
	}
	
	/**
	 * Return the short string version of the time event, leaving out the leading units that are 0 :
	 * 0h0m3s1ms will return <i>03:01</i><br>
	 * if the hour is different than zero this method returns toString
	 * @return
	 * 		the short string version of the time event
	 */
	public String toShortString()
	{
		if(hour != 0)
			return toString();
		// Example: 0h 0m 3s 1ms gives "03:01"; 0h 0m 0s 7ms gives "07".
		String str = "";
		if(minute != 0)
		{
			str += minute < 10 ? "0" : "";
			str += String.valueOf(minute) + ":";
			str += second < 10 ? "0" : "";
			str += String.valueOf(second) + ":";
		}
		else if(second != 0)
		{
			str += second < 10 ? "0" : "";
			str += String.valueOf(second) + ":";
		}
		str += millisec < 10 ? "0" : "";
		str += String.valueOf(millisec);
		
		return str;
	}

}
