package com.belnoro.network;

public final class BuildConfig {
}
