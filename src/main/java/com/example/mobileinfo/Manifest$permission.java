package com.example.mobileinfo;

/**
 * Holds the permission string constants declared for this package.
 */
public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.test.permission.C2D_MESSAGE";
}
