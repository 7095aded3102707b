/*
 * Holds the C2D_MESSAGE permission name as a constant.
 */
package com.zenvenor.yturl.urlshorter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenvenor.yturl.urlshorter.permission.C2D_MESSAGE";
    }
}
