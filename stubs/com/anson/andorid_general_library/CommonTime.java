// Replacement for CommonTime of com.anson.andorid_general_library, the app maker's own general
// library, which no registry reachable here serves. Written from the app's calls: date pickers
// build "M-d-yyyy HH:mm" text and read it back as epoch millis in the default time zone.
package com.anson.andorid_general_library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonTime {

    public static long strToDateTime(String str) {
        SimpleDateFormat format = new SimpleDateFormat("M-d-yyyy HH:mm", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(str).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a M-d-yyyy HH:mm date: " + str, e);
        }
    }
}
