/*
 * Checks two FormatUtil rules: how byte counts become size text, and the end-of-day time built
 * from a moment in that day.
 */
package cn.elrotia.updater.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

/** The update dialog's progress line and its once-a-day check rest on these two rules. */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void fileSizeDropsTheDecimalAboveHundredUnits() {
        // With the US locale, the decimal separator is a dot, so the expected strings hold
        // whatever the machine's locale.
        Locale.setDefault(Locale.US);
        assertEquals("512 B", FormatUtil.formatFileSize(512));
        // About 12.34 MiB keeps one decimal ("12.3 MB"). At 150.4 MiB the value is over 100 units,
        // so the decimal is dropped ("150 MB"). Exactly 2 GiB still shows "2.0 GB".
        assertEquals("12.3 MB", FormatUtil.formatFileSize((long) (12.34 * 1024 * 1024)));
        assertEquals("150 MB", FormatUtil.formatFileSize((long) (150.4 * 1024 * 1024)));
        assertEquals("2.0 GB", FormatUtil.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void endOfDayIsTheLastMillisecondOfTheSameDay() {
        Calendar c = Calendar.getInstance();
        // From 08:30 on the 5th: the result is still the 5th, and one more millisecond is midnight
        // starting the 6th.
        c.set(2024, Calendar.MARCH, 5, 8, 30, 0);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(FormatUtil.getEndOfDayMillis(c.getTimeInMillis()));
        assertEquals(5, end.get(Calendar.DAY_OF_MONTH));
        end.add(Calendar.MILLISECOND, 1);
        assertEquals(6, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, end.get(Calendar.HOUR_OF_DAY));
    }
}
