package com.example.mobileinfo;

/**
 * Holder class for generated manifest constants.
 */
public final class Manifest {

    /**
     * Holds the permission string constants declared for this package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.test.permission.C2D_MESSAGE";
    }
}
