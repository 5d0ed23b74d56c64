/*
 * Media kind names as strings; each value is its identifier in lowercase, e.g. AudioOnly is
 * "audioonly".
 */
package com.belnoro.video.entry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Media 类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SignalMediaType {
  String Audio = "audio";
  String AudioOnly = "audioonly";
  String Video = "video";
  String Desktop = "desktop";
}
