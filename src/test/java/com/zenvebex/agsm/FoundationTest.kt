/*
 * Unit checks under Robolectric for the app's small helpers: version numbers, JSON and
 * query-string building, date-range text, date comparison and parsing, and QR code rendering. Each
 * test states the expected output for chosen inputs, including empty and malformed ones.
 */
package com.zenvebex.agsm

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.zenvebex.agsm.util.DateFormatter
import com.zenvebex.agsm.util.JsonUtils
import com.zenvebex.agsm.util.MiscUtils
import com.zenvebex.agsm.util.VersionParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import qrcode.writer.QrCodeWriter
import util.DateUtils
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @Test
    fun versionWeighsEachPartByPosition() {
        // Each dotted part is weighted by a factor of a thousand per position from the right, so
        // 1.2.3 becomes 1*1,000,000 + 2*1,000 + 3. A missing part counts as 0, and so does a
        // non-numeric part such as x.
        assertEquals(1_002_003, VersionParser.parseVersion("1.2.3"))
        assertEquals(2_000_000, VersionParser.parseVersion("2"))
        assertEquals(1_000_005, VersionParser.parseVersion("1.x.5"))
        assertTrue(VersionParser.parseVersion("1.10.0") > VersionParser.parseVersion("1.9.9"))
    }

    @Test
    fun jsonHelpersParseBuildAndMap() {
        // Bad input gives an empty array or object instead of an exception, and an array string
        // does not parse as an object.
        assertEquals(0, JsonUtils.toJsonArray("not json").length())
        assertEquals(0, JsonUtils.toJsonObject("[1]").length())
        val array = JsonUtils.toJsonArray("""[{"a":1}, 2, {"a":3}]""")
        // mapJsonArray drops the elements the mapper turns into null, here the bare 2.
        assertEquals(listOf(1, 3), JsonUtils.mapJsonArray(array) { (it as? JSONObject)?.getInt("a") })
        assertEquals("x", JSONObject(JsonUtils.buildJsonString("k" to "x")).getString("k"))
        // Values are form-encoded in map order, so a space becomes + and & becomes %26.
        assertEquals("q=a+b%26c&n=1", MiscUtils.buildQueryString(linkedMapOf("q" to "a b&c", "n" to 1)))
    }

    @Test
    fun dateRangesShortenSharedParts() {
        fun date(y: Int, m: Int, d: Int, h: Int = 9) = GregorianCalendar(y, m - 1, d, h, 5).time
        // Parts that both dates share are written once. The same day gives one date, the same
        // month shares the month and year, the same year shares only the year, and different years
        // give both full dates.
        assertEquals("03/07/2026", DateFormatter.formatDateRange(date(2026, 7, 3), date(2026, 7, 3, 18)))
        assertEquals("3-05/07/2026", DateFormatter.formatDateRange(date(2026, 7, 3), date(2026, 7, 5)))
        assertEquals("3/7-05/08/2026", DateFormatter.formatDateRange(date(2026, 7, 3), date(2026, 8, 5)))
        assertEquals("03/07/2025-05/08/2026", DateFormatter.formatDateRange(date(2025, 7, 3), date(2026, 8, 5)))
        assertNull(DateFormatter.formatDateRange(null, date(2026, 1, 1)))
        assertEquals("9:05-18:05", DateFormatter.formatTimeRange(date(2026, 7, 3), date(2026, 7, 3, 18)))

        // A null date sorts before any date, and an unpadded month or day does not parse.
        assertTrue(DateUtils.compare(null, date(2026, 1, 1)) < 0)
        assertFalse(DateUtils.isSameDate(date(2026, 1, 1), date(2026, 1, 2), java.util.Calendar.DAY_OF_YEAR))
        assertEquals(GregorianCalendar(2026, 0, 2).time, DateUtils.parseAnyDate("2026-01-02"))
        assertNull(DateUtils.parseAnyDate("2026-1-2"))
    }

    @Test
    fun qrCodeIsScaledWithItsQuietZone() {
        val matrix = QrCodeWriter().encode("WIFI-42", BarcodeFormat.QR_CODE, 200, 160,
            mapOf(EncodeHintType.ERROR_CORRECTION to "M", EncodeHintType.MARGIN to 2))
        assertEquals(200, matrix.width)
        assertEquals(160, matrix.height)
        // 21 modules plus a quiet zone of 2 on each side is 25: the multiple is 6, so the code
        // starts (200 - 126) / 2 = 37 pixels in, with its finder pattern dark at the corner.
        assertFalse(matrix.get(36, 17))
        assertTrue(matrix.get(37, 17))
        // Empty content at a 1x1 size is rejected with an exception.
        assertTrue(runCatching { QrCodeWriter().encode("", BarcodeFormat.QR_CODE, 1, 1) }.isFailure)
    }
}
