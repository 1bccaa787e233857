package com.smartads.ads;

/**
 * Stand-in for the ad plugin's ad types.
 */
public enum AdType {
    Ngs
}
