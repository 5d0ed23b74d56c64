package com.belnoro.video;

public final class BuildConfig {

}
