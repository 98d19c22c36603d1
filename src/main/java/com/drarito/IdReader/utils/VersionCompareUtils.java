package com.drarito.IdReader.utils;

/**
 * Compares dotted version numbers such as "3.1" and "3.1.9" part by part; a missing part counts
 * as 0 and an empty version as "0".
 */
public class VersionCompareUtils {

    /**
     * Below 0 when a is older than b, 0 when equal, above 0 when newer.
     */
    public static int compare(String a, String b) {
        String[] pa = (a == null || a.isEmpty() ? "0" : a).split("\\.");
        String[] pb = (b == null || b.isEmpty() ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }
}
