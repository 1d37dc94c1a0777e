package com.pb.spectrum.api.datetime;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * A calendar date without a time of day.
 */
public class Date {
    private final LocalDate date;

    /**
     * @param month 1 for January to 12 for December
     */
    public Date(int year, int month, int day) {
        // Throws DateTimeException for an out-of-range month or day, such as February 30.
        date = LocalDate.of(year, month, day);
    }

    /** The number of days from this date to other, negative when other is earlier. */
    public int daysBetween(Date other) {
        // Example: from the 1st to the 3rd of the same month gives 2.
        return (int) ChronoUnit.DAYS.between(date, other.date);
    }
}
