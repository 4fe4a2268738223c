/*
 * Defines one custom permission name as a string constant.
 */
package com.vallavel.zcwl;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.vallavel.zcwl.openadsdk.permission.TT_PANGOLIN";
    }
}
