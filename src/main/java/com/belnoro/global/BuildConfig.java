package com.belnoro.global;

public final class BuildConfig {
}
