package com.example.mobileinfo;

/**
 * Holder class for generated manifest constants. It has no members of its own.
 */
public final class Manifest {
}
