/*
 * Lazily created singleton that turns a server timestamp into the display form dd-MM-yyyy HH:mm,
 * three hours later than the parsed time.
 */
package com.ixlelio.di.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {


    private static DateHelper instance;

    private DateHelper() {

    }

    public static DateHelper sharedInstance() {
        if (instance == null) {
            instance = new DateHelper();
        }
        return instance;
    }

    public String getAdvertDate(String date) {
        Date oldDate = null;
        // The input is parsed in the device's default time zone, and parse(String) ignores any
        // text after the seconds, such as a fraction or a zone suffix.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            oldDate = inputFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(oldDate);
            // shift the parsed time by three hours
            cal.add(Calendar.HOUR, 3);
            oldDate = cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input yields a single space, not null.
            return " ";
        }

        // For example, a parsed time of 22:30 becomes 01:30 on the next day.
        return (String) android.text.format.DateFormat.format("dd-MM-yyyy HH:mm", oldDate);
    }


}
