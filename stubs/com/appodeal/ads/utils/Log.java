/*
 * Stand-in for the Appodeal ad SDK (not served by Maven Central): its log level setting.
 */
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel { none, debug, verbose }
}
