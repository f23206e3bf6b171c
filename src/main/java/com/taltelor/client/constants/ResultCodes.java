/*
 * Gathers integer result codes as public constants, with zero for success and a set of negative
 * values from minus one down to minus eight.
 */
package com.taltelor.client.constants;

public final class ResultCodes {
	static final String copyright = "© Copyright 2001-2020 Example Vendor Ltd. All rights reserved.";

	public static final int SUCCESS = 0;
	public static final int MINUS_ONE = -1;
	public static final int MINUS_TWO = -2;
	public static final int MINUS_THREE = -3;
	public static final int MINUS_FOUR = -4;
	public static final int MINUS_SIX = -6;
	public static final int MINUS_EIGHT = -8;
}
