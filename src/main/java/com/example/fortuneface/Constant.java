/*
 * Holds the preference key under which the chosen constellation name is stored.
 */
package com.example.fortuneface;

public class Constant {
    public static String CONSTELLATION = "constellation";
}
