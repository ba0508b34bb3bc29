/*
 * Abstract numeric base whose toString prints the decimal result of value().
 */
package com.bradalor.cloud.sdk.utils;

public abstract class NumberBase
{
	public abstract long value();

	@Override
	public String toString()
	{
		return String.valueOf(value());
	}
}
