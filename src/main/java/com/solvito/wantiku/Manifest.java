/*
 * Exposes permission name strings as public static constants grouped in the nested permission
 * class.
 */
package com.solvito.wantiku;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solvito.chengrenGK.permission.JPUSH_MESSAGE";
		public static final String MIPUSH_RECEIVE="com.solvito.chengrenGK.permission.MIPUSH_RECEIVE";
        public static final String permission="com.solvito.custom.permission";
    }
}
