/*
 * Abstract base giving subclasses public String retCode and msg fields, both null initially.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

public abstract  class BaseBean {

    public String retCode;
    public String msg;

}
