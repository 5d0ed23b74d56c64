package com.belnoro.videoui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {}
