/*
 * Marks parameters that carry a message status; source retention discards it at compilation.
 */
package com.belnoro.global.annotation;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface MsgStatus {
}
