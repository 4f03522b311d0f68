/*
 * Reports whether an int array is non-empty and holds only zeros; an empty array gives false.
 */
package util;

public class ArrayUtils {
    public static boolean isAllZero(int[] array) {
        if (array.length < 1) {
            return false;
        }
        for (int num : array) {
            if (num != 0) {
                return false;
            }
        }
        return true;
    }
}
