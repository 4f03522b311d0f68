/*
 * Turns a dotted version string into a single int, giving the first three parts by far the most
 * weight.
 */
package com.zenvebex.agsm.util;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class VersionParser {
    // Adds up the dot-separated parts, each weighted by 1000 to the power of (2 - position).
    public static final int parseVersion(String version) {
        Intrinsics.checkNotNullParameter(version, "<this>");
        // Splits on every dot with no limit. Any part that is not an integer counts as 0,
        // including an empty part, so "1..3" gives 1,000,003.
        Iterable parts = StringsKt.split(version, new String[]{"."}, false, 0);
        ArrayList numbers = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Integer parsed = StringsKt.toIntOrNull((String) it.next());
            numbers.add(Integer.valueOf(parsed != null ? parsed.intValue() : 0));
        }
        Collection weightedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(numbers, 10));
        int index = 0;
        for (Object obj : numbers) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // For "1.2.3", the parts give 1×1,000,000 + 2×1000 + 3×1 = 1,002,003, and a fourth
            // part would add only a thousandth of its value.
            weightedParts.add(Double.valueOf(((Number) obj).intValue() * Math.pow(1000, 2 - index)));
            index = nextIndex;
        }
        return (int) CollectionsKt.sumOfDouble(weightedParts);
    }
}
