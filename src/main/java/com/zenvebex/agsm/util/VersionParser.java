package com.zenvebex.agsm.util;

import g.p.n;
import g.v.c.l_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class VersionParser {
    // Adds up the dot-separated parts, each weighted by 1000 to the power of (2 - position).
    public static final int parseVersion(String str) {
        l_2.e(str, "<this>");
        Iterable parts = g.a0.f_2.U(str, new String[]{"."}, false, 0, 6, null);
        ArrayList arrayList = new ArrayList(n.m(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Integer parsed = g.a0.f_2.f((String) it.next());
            arrayList.add(Integer.valueOf(parsed != null ? parsed.intValue() : 0));
        }
        Collection arrayList2 = new ArrayList(n.m(arrayList, 10));
        int index = 0;
        for (Object obj : arrayList) {
            int nextIndex = index + 1;
            if (index < 0) {
                n.l();
            }
            arrayList2.add(Double.valueOf(((double) ((Number) obj).intValue()) * Math.pow(((double) 1000), (double) (2 - index))));
            index = nextIndex;
        }
        return (int) n.H(arrayList2);
    }
}
