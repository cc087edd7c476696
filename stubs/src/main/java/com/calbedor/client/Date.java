/*
 * Stand-in for the client library of the full-text database server (com.calbedor.client).
 * It works on the in-process engine in com.calbedor.client.engine; no network is used.
 */
package com.calbedor.client;

/** A date value of a DATE column; getMonth() is 1-based (January = 1), as the value is written. */
public class Date
{
	private final int[] parts; // year, month, day, hour, minute, second

	Date(int[] parts)
	{
		this.parts = parts;
	}

	/** The date in a value such as "2008.01.05 10:20:30" or "2008-1-5"; null when it holds no year. */
	static Date parse(String v)
	{
		String[] p = v.trim().split("[^0-9]+");
		int[] d = new int[] {0, 1, 1, 0, 0, 0};
		int n = 0;
		for (int i = 0; i < p.length && n < 6; i++)
		{
			if (p[i].length() == 0)
				continue;
			if (n == 0 && p[i].length() >= 8)
			{
				String s = p[i];
				d[0] = Integer.parseInt(s.substring(0, 4));
				d[1] = Integer.parseInt(s.substring(4, 6));
				d[2] = Integer.parseInt(s.substring(6, 8));
				n = 3;
				continue;
			}
			d[n++] = Integer.parseInt(p[i].length() > 9 ? p[i].substring(0, 9) : p[i]);
		}
		return n == 0 ? null : new Date(d);
	}

	public int getYear()
	{
		return parts[0];
	}

	public int getMonth()
	{
		return parts[1];
	}

	public int getDate()
	{
		return parts[2];
	}

	public int getHours()
	{
		return parts[3];
	}

	public int getMinutes()
	{
		return parts[4];
	}

	public int getSeconds()
	{
		return parts[5];
	}

	/** "yyyy.MM.dd HH:mm:ss". */
	public String toString()
	{
		return String.format("%04d.%02d.%02d %02d:%02d:%02d", parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
	}
}
