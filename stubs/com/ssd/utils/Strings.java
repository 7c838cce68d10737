package com.ssd.utils;

/**
 * Stand-in for the ssd utils Strings helper.
 */
public class Strings {

    public static boolean isStringEmptyOrNull(String s) {
        return s == null || s.isEmpty();
    }
}
