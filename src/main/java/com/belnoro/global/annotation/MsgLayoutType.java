package com.belnoro.global.annotation;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息布局类型
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface MsgLayoutType {
}
