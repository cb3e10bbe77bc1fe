/*
 * Checks whether a number lies inside the inclusive bounds of an Observe annotation. Integral
 * values are compared as longs against min and max, and every other Number is compared as a double
 * against minDecimal and maxDecimal. Non-numbers fail at once.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Observe;

import java.math.BigInteger;
import java.util.Comparator;

class NumberComparator<T extends Number & Comparable> implements Comparator {

    static boolean isWithinRange(Observe precondition, Object obj) {
        if (!(obj instanceof Number)) {
            return false;
        }

        final Number number = (Number) obj;
        // A raw comparator works here because both sides are boxed to the same class before
        // compareNumbers is called.
        final NumberComparator comparator = new NumberComparator<>();
        boolean result = false;

        // With min 0 and max 10, Integer 10 passes because both bounds are inclusive, while a
        // Float is checked against minDecimal and maxDecimal instead.
        if (isIntegral(obj)) {
            result = (comparator.compareNumbers(Long.valueOf(number.longValue()), Long.valueOf(precondition.min())) >= 0 &&
                    comparator.compareNumbers(Long.valueOf(number.longValue()), Long.valueOf(precondition.max())) <= 0);
        } else {
            result = (comparator.compareNumbers(Double.valueOf(number.doubleValue()), Double.valueOf(precondition.minDecimal())) >= 0 &&
                    comparator.compareNumbers(Double.valueOf(number.doubleValue()), Double.valueOf(precondition.maxDecimal())) <= 0);
        }

        return result;
    }

    static boolean isIntegral(Object obj) {
        return (obj instanceof Integer) ||
                (obj instanceof Long) ||
                (obj instanceof Short) ||
                (obj instanceof Byte) ||
                (obj instanceof BigInteger);
    }

    /**
     * Unlike isIntegral, this also accepts Double and Float, but not other Number types such as
     * BigDecimal.
     */
    static boolean isNumeric(Object obj) {
        return (obj instanceof Integer) ||
                (obj instanceof Long) ||
                (obj instanceof Short) ||
                (obj instanceof Byte) ||
                (obj instanceof BigInteger) ||
                (obj instanceof Double) ||
                (obj instanceof Float);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNumbers((T) (Number) o1, (T) (Number) o2);
    }

    /**
     * Compares two Number objects
     * @param num1
     * @param num2
     * @return 0 if equal, +ve if num1 is bigger, -ve if num2 is bigger
     * @throws ClassCastException if the numbers are not of the same type
     */
    public int compareNumbers(T num1, T num2) throws ClassCastException {

        return num1.compareTo(num2);
    }
}
