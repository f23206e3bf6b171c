/*
 * Groups int and String constants by name prefix for shared use across the client. Fields in an
 * interface are implicitly public, static and final, and values like these are compile-time
 * constants that javac copies into the classes using them, so changing one means recompiling those
 * classes too.
 */
package com.taltelor.common;

/**
 * Interface containing manifest constants used by the client.
 */
public interface TalteLorConstants
{
	/** The copyright notice */
	public static final String COPYRIGHT = "\u00a9 Copyright 2001-2020 Contoso Ltd. All rights reserved.";

	/**
	 * CLIENT_STATE_140 and CLIENT_STATE_140_ALT hold the same value, so a comparison cannot tell
	 * them apart and one switch cannot use both as case labels.
	 */
	public static final int CLIENT_STATE_132 = 132;
	public static final int CLIENT_STATE_134 = 134;
	public static final int CLIENT_STATE_140 = 140;
	public static final int CLIENT_STATE_140_ALT = 140;
	public static final int CLIENT_STATE_143 = 143;

	/**
	 * Values run 0 to 11 with no gaps; 11 is declared between 4 and 5, which has no effect on any
	 * value.
	 */
	public static final int COMMAND_RESPONSE_0 = 0;
	public static final int COMMAND_RESPONSE_1 = 1;
	public static final int COMMAND_RESPONSE_2 = 2;
	public static final int COMMAND_RESPONSE_3 = 3;
	public static final int COMMAND_RESPONSE_4 = 4;
	public static final int COMMAND_RESPONSE_11 = 11;
	public static final int COMMAND_RESPONSE_5 = 5;
	public static final int COMMAND_RESPONSE_6 = 6;
	public static final int COMMAND_RESPONSE_7 = 7;
	public static final int COMMAND_RESPONSE_8 = 8;
	public static final int COMMAND_RESPONSE_9 = 9;
	public static final int COMMAND_RESPONSE_10 = 10;

	/**
	 * Subcodes skip 2, then jump from 3 to 100 and rise in steps of 10 up to 220.
	 */
	public static final int RESPONSE_SUBCODE_0 = 0;
	public static final int RESPONSE_SUBCODE_1 = 1;
	public static final int RESPONSE_SUBCODE_3 = 3;
	public static final int RESPONSE_SUBCODE_100 = 100;
	public static final int RESPONSE_SUBCODE_110 = 110;
	public static final int RESPONSE_SUBCODE_120 = 120;
	public static final int RESPONSE_SUBCODE_130 = 130;
	public static final int RESPONSE_SUBCODE_140 = 140;
	public static final int RESPONSE_SUBCODE_150 = 150;
	public static final int RESPONSE_SUBCODE_160 = 160;
	public static final int RESPONSE_SUBCODE_170 = 170;
	public static final int RESPONSE_SUBCODE_180 = 180;
	public static final int RESPONSE_SUBCODE_190 = 190;
	public static final int RESPONSE_SUBCODE_200 = 200;
	public static final int RESPONSE_SUBCODE_210 = 210;
	public static final int RESPONSE_SUBCODE_220 = 220;

	public static final int ESP_MESSAGE_TYPE_0 = 0;
	public static final int ESP_MESSAGE_TYPE_1 = 1;

	public static final int SERVICE_STATUS_0 = 0;
	public static final int SERVICE_STATUS_1 = 1;
	public static final int SERVICE_STATUS_2 = 2;
	public static final int SERVICE_STATUS_3 = 3;

	public static final int SERVICE_SUBCODE_0 = 0;
	public static final int SERVICE_SUBCODE_1 = 1;
	public static final int SERVICE_SUBCODE_2 = 2;
	public static final int SERVICE_SUBCODE_3 = 3;
	public static final int SERVICE_SUBCODE_4 = 4;

	public static final int SERVICE_RESULT_0 = 0;
	public static final int SERVICE_RESULT_1 = 1;
	public static final int SERVICE_RESULT_2 = 2;
	public static final int SERVICE_RESULT_3 = 3;
	public static final int SERVICE_RESULT_4 = 4;
	public static final int SERVICE_RESULT_5 = 5;

	public static final int SERVICE_REASON_0 = 0;
	public static final int SERVICE_REASON_1 = 1;
	public static final int SERVICE_REASON_2 = 2;
	public static final int SERVICE_REASON_3 = 3;

	/**
	 * ESP_DIGITS is a String, not a number, so it has to be compared with equals rather than with
	 * ==.
	 */
	public static final String ESP_TAG = "esp";
	public static final String ESP_DIGITS = "3775465";

	public static final int KEYBOARD_STATUS_0 = 0;
	public static final int KEYBOARD_STATUS_1 = 1;
	public static final int KEYBOARD_STATUS_2 = 2;
	public static final int KEYBOARD_STATUS_3 = 3;
	public static final int KEYBOARD_STATUS_4 = 4;

	public static final int DISPLAY_MODE_0 = 0;
	public static final int DISPLAY_MODE_1 = 1;
	public static final int DISPLAY_MODE_2 = 2;
	public static final int DISPLAY_MODE_3 = 3;
	public static final int DISPLAY_MODE_4 = 4;
	public static final int DISPLAY_MODE_5 = 5;

	public static final int POSITIONING_MODE_0 = 0;
	public static final int POSITIONING_MODE_1 = 1;
	public static final int POSITIONING_MODE_2 = 2;
	public static final int POSITIONING_MODE_3 = 3;
	/**
	 * The only negative positioning mode, declared after 3.
	 */
	public static final int POSITIONING_MODE_NEG1 = -1;

	/**
	 * Color has 0 but no -1, while highlight has -1 but no 0; both groups end with 99, set apart
	 * from their other values.
	 */
	public static final int COLOR_0 = 0;
	public static final int COLOR_1 = 1;
	public static final int COLOR_2 = 2;
	public static final int COLOR_3 = 3;
	public static final int COLOR_4 = 4;
	public static final int COLOR_5 = 5;
	public static final int COLOR_6 = 6;
	public static final int COLOR_7 = 7;
	public static final int COLOR_99 = 99;

	public static final int HIGHLIGHT_NEG1 = -1;
	public static final int HIGHLIGHT_1 = 1;
	public static final int HIGHLIGHT_2 = 2;
	public static final int HIGHLIGHT_3 = 3;
	public static final int HIGHLIGHT_4 = 4;
	public static final int HIGHLIGHT_5 = 5;
	public static final int HIGHLIGHT_6 = 6;
	public static final int HIGHLIGHT_7 = 7;
	public static final int HIGHLIGHT_99 = 99;

	/**
	 * Intensity, attribute and gridline share one pattern: -1, a few small values from 0 upward,
	 * then 99.
	 */
	public static final int INTENSITY_NEG1 = -1;
	public static final int INTENSITY_0 = 0;
	public static final int INTENSITY_1 = 1;
	public static final int INTENSITY_2 = 2;
	public static final int INTENSITY_99 = 99;

	public static final int ATTRIBUTE_NEG1 = -1;
	public static final int ATTRIBUTE_0 = 0;
	public static final int ATTRIBUTE_1 = 1;
	public static final int ATTRIBUTE_99 = 99;

	public static final int GRIDLINE_NEG1 = -1;
	public static final int GRIDLINE_0 = 0;
	public static final int GRIDLINE_1 = 1;
	public static final int GRIDLINE_99 = 99;

	/**
	 * Lock values run 0 to 6 with no gaps.
	 */
	public static final int KEYBOARD_LOCK_0 = 0;
	public static final int KEYBOARD_LOCK_1 = 1;
	public static final int KEYBOARD_LOCK_2 = 2;
	public static final int KEYBOARD_LOCK_3 = 3;
	public static final int KEYBOARD_LOCK_4 = 4;
	public static final int KEYBOARD_LOCK_5 = 5;
	public static final int KEYBOARD_LOCK_6 = 6;

	public static final int FILE_UTILITY_0 = 0;
	public static final int FILE_UTILITY_1 = 1;
	public static final int FILE_UTILITY_2 = 2;
	public static final int FILE_UTILITY_3 = 3;

	public static final int DEVICE_CONFIG_0 = 0;
	public static final int DEVICE_CONFIG_1 = 1;
	public static final int DEVICE_CONFIG_2 = 2;
}
