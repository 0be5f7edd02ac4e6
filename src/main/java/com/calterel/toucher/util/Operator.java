package com.calterel.toucher.util;

/**
 * 这个类用来做位运算
 */
public class Operator {
    /**
     * 判断参数v,是否具备target参数包含的属性
     *
     * @param v
     * @param target
     * @return 有返回true，没有返回false
     */
    public static boolean bitAnd(int v, int target) {
        // True only when every bit of target is also set in v. With v = 0b0110, target 0b0100
        // gives true and target 0b0101 gives false. A target of 0 is always true.
        return (v & target) == target;
    }
}
