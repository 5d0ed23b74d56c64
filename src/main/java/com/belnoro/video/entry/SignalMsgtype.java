/*
 * Maps short names to request message types, e.g. Register becomes "RequestRegister".
 */
package com.belnoro.video.entry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SignalMsgtype {
  String Register = "RequestRegister";
  String JoinConference = "RequestJoinConference";
}
