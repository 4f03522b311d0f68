package com.zenvebex.agsm.util;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class VersionParser {
    // Adds up the dot-separated parts, each weighted by 1000 to the power of (2 - position).
    public static final int parseVersion(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Iterable parts = StringsKt.split(str, new String[]{"."}, false, 0);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Integer parsed = StringsKt.toIntOrNull((String) it.next());
            arrayList.add(Integer.valueOf(parsed != null ? parsed.intValue() : 0));
        }
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int index = 0;
        for (Object obj : arrayList) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            arrayList2.add(Double.valueOf(((double) ((Number) obj).intValue()) * Math.pow(((double) 1000), (double) (2 - index))));
            index = nextIndex;
        }
        return (int) CollectionsKt.sumOfDouble(arrayList2);
    }
}
