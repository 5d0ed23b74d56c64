/*
 * Defines integer codes 1, 2 and 3 under the names fs, coturn and sbc.
 */
package com.belnoro.video.entry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RTCType {
  int fs = 1;
  int coturn = 2;
  int sbc = 3;
}
