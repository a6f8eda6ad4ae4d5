package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmeto.lib.utils.DYDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberAndDateRulesTest {

    @Test
    public void parsingFallsBackToTheDefaultOnBadText() {
        assertEquals(0, NumberUtils.parseInt("12a"));
        assertEquals(-1, NumberUtils.parseIntOrDefault(null, -1));
        assertEquals(42L, NumberUtils.parseLong(" 42 "));
        assertEquals(13L, NumberUtils.parseLongCeil("12.1"));
        assertEquals(12L, NumberUtils.parseNumber("12.9"));
        assertTrue(NumberUtils.isNumber("-3.5"));
        assertFalse(NumberUtils.isAllNumber("12.5"));
    }

    @Test
    public void countsShowInWanAndYiWithOneDecimalCut() {
        assertEquals("9999", NumberUtils.formatNumber(9999));
        assertEquals("1万", NumberUtils.formatNumber(10000));
        assertEquals("1.2万", NumberUtils.formatCount("12999"));
        assertEquals("3.4亿", NumberUtils.formatHotNum(345678901L));
        assertEquals("850m", NumberUtils.formatDistance("850"));
        assertEquals("1.3km", NumberUtils.formatDistance("1250"));
        assertEquals("12.5", NumberUtils.divideHundred(1250, 2, true));
        assertEquals("12.50", NumberUtils.divideHundred(1250, 2, false));
    }

    @Test
    public void durationsAndServerSecondsFormat() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("01:05", DYDateUtils.formatSeconds(65));
            assertEquals("01:00:05", DYDateUtils.formatSeconds("3605"));
            assertEquals("2021-01-02", DYDateUtils.formatDate("1609585200"));
            assertTrue(DYDateUtils.isSameDay(1609585200000L, 1609624800000L));
            assertFalse(DYDateUtils.isInTimeRange(0, 1));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
