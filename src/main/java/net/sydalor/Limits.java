/*
 * Shared int constants from Integer.MIN_VALUE to Integer.MAX_VALUE, implicitly public static final
 * as interface fields.
 */
package net.sydalor;

public interface Limits {
    /**int整型最大值 2147483647 */
    int maxValue = Integer.MAX_VALUE;
    int thousand = 1000;
    int hundred = 100;
    int zero = 0;
    int negHundred = -100;
    int negThousand = -1000;
    /**int整型最小值*/
    int minValue = Integer.MIN_VALUE;
}
