/*
 * Unchecked exception type with no members of its own.
 */
package com.brinevik.service.http;

/**
 * Api调用的异常
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = -6710914363381659854L;

}
