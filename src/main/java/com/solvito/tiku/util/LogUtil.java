/*
 * Logging helpers: the d and throwable overloads have empty bodies and discard their arguments,
 * while print passes tag and note to Android's debug log.
 */
package com.solvito.tiku.util;

import android.util.Log;

public class LogUtil
    {
        public static void d(String text)
        {
        }

        public static void d(String tag, String text)
        {
        }
        
        public static void throwable(String tag, String note, Throwable throwable)
        {
        }

        public static void throwable(String tag, Throwable throwable)
        {
        }
        public static void print(String tag, String note)
        {
        	Log.d(tag, note);
        }
    }
