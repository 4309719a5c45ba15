/*
 * Checks that MyDateTimeUtils names a moment's weekday in Chinese and English and its month in
 * English. Each DateTime is built in the default zone, so the names follow the local day.
 */
package com.dorvalia.desktopwidgets.util.datetime;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDateTimeUtilsTest {

    @Test
    public void namesWeekdayAndMonthOfTheDayInTheLocalZone() {
        assertNames("星期一 MON JAN", new DateTime(2024, 1, 1, 0, 0));
        assertNames("星期六 SAT JUN", new DateTime(2024, 6, 15, 12, 0));
        // One minute before midnight still names that day, not the next one.
        assertNames("星期日 SUN DEC", new DateTime(2023, 12, 31, 23, 59));
    }

    private static void assertNames(String names, DateTime day) {
        long millis = day.getMillis();
        // The three names are joined by single spaces so one assertion covers all of them.
        assertEquals(names, MyDateTimeUtils.INSTANCE.getWeekZH(millis) + " " + MyDateTimeUtils.INSTANCE.getWeekEN(millis)
                + " " + MyDateTimeUtils.INSTANCE.getMonthEN(millis));
    }
}
