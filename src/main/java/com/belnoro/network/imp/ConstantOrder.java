/*
 * Declares an empty final class with no members or behavior.
 */
package com.belnoro.network.imp;

public final class ConstantOrder
{
}
