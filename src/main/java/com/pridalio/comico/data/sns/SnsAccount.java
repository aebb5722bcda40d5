/*
 * One social-account link from a mapping response. Each date getter parses registerDate afresh
 * with the one shared SimpleDateFormat and takes a single field from the resulting Date, read in
 * the device's default time zone; a string that fails to parse gives 0 and prints the stack trace.
 */
package com.pridalio.comico.data.sns;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SnsAccount {
    @SerializedName("snsCode")
    private String snsCode;
    @SerializedName("snsId")
    private String snsId;
    @SerializedName("snsNick")
    private String snsNick;

    @SerializedName("registerDate")
    private String registerDate;

    private int year = 0;
    private int month = 0;
    private int dayOfMonth = 0;
    private int hour = 0;
    private int minute = 0;

    /**
     * The Z pattern letter expects a numeric offset such as +0900 after the seconds.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public String getSnsCode() {
        return snsCode;
    }

    public String getSnsId() {
        return snsId;
    }

    public String getSnsNick() {
        return snsNick;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public int getYear() {
        int year = 0;
        try {
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
            year = dateFormat.parse(registerDate).getYear() + 1900;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    public int getMonthValue() {
        int month = 0;
        try {
            // Date.getMonth is zero-based, January being 0, so the +1 gives 1 through 12.
            month = dateFormat.parse(registerDate).getMonth() + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    public int getDayOfMonth() {
        int date = 0;
        try {
            // getDate is the day of the month, 1 to 31, so no offset is needed.
            date = dateFormat.parse(registerDate).getDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public int getHour() {
        int hour = 0;
        try {
            hour = dateFormat.parse(registerDate).getHours();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    public int getMinute() {
        int minute = 0;
        try {
            minute = dateFormat.parse(registerDate).getMinutes();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute;
    }
}
