// Stand-in for the full-text server's older client library (com.eprobiti.trs): the value of a
// DATE field of the current record.
package com.eprobiti.trs;

public class Date {
    private final int year;
    private final int month;
    private final int date;
    private final int hours;
    private final int minutes;
    private final int seconds;

    /** month is 1-based (1 = January), as the server stores and prints it. */
    Date(int year, int month, int date, int hours, int minutes, int seconds) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getYear() throws TRSException {
        return year;
    }

    public int getMonth() throws TRSException {
        return month;
    }

    public int getDate() throws TRSException {
        return date;
    }

    public int getHours() throws TRSException {
        return hours;
    }

    public int getMinutes() throws TRSException {
        return minutes;
    }

    public int getSeconds() throws TRSException {
        return seconds;
    }
}
