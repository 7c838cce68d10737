package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK's AdConfig: per-play options; the stand-in has none.
 */
public class AdConfig {
}
