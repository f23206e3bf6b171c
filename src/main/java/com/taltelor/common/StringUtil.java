package com.taltelor.common;

/**
 * Utility methods for String operations
 */
public final class StringUtil {

	static final String copyright =
			"\u00a9 Copyright 2001-2020 Contoso Ltd. All rights reserved.";

	/**
	 * Repeat a char, character count times
	 * @param ch the character
	 * @param count the number of times to repeat char
	 * @return repeated string or a zero length string
	 */
	public static final String repeat(char ch, int count)
	{
		// The guard also keeps a negative count away from the StringBuffer constructor, which
		// throws on a negative capacity. For example, repeat('-', 3) gives "---".
		if (count <= 0)
			return "";

		StringBuffer sb = new StringBuffer(count);

		for(int x = 1; x <= count; x++)
			sb.append(ch);

		return sb.toString();
	}

	/**
	 * Returns the left charCount characters of target
	 * @param target the target string
	 * @param charCount the number of characters to return
	 * @return String the left charCount characters of the target string; if charCount is not less than
	 *         the length of the string it returns the entire string
	 */
	public static final String left(String target, int charCount)
	{
		String result = target;

		// Target must not be null. For example, left("ABCDEF", 3) gives "ABC". A count of 6 or
		// more returns the same instance unchanged.
		if (charCount < result.length())
			result = result.substring(0, charCount);

		return result;
	}

	/**
	 * Trim leading whitespace
	 * @param target the target string
	 * @return String the string without leading whitespace
	 */
	public static String trimLeading(String target)
	{
		if (target == null)
			return null;

		// Every char up to and including the space counts as whitespace, control characters too,
		// the same rule String.trim() uses. An all-whitespace string gives "".
		int x = 0;
		int len = target.length();

		// find the first non-whitespace char
		while ((x < len) && (target.charAt(x) <= ' '))
		{
			x++;
		}

		// if there is whitespace we return a substring
		if (x > 0)
			return target.substring(x, len);

		return target;
	}

	/**
	 * Get count characters from target starting at position.
	 * @param target the target string
	 * @param position the starting position
	 * @param count the number of characters to get
	 * @return String if position is greater than the string length just returns "", otherwise it returns up to
	 *         count characters starting at the correct position. If there are not enough characters to do this
	 *         it returns as much as it can.
	 */
	public static final String mid(String target, int position, int count)
	{
		String result = target;
		int charCount = count;

		// A position equal to the length passes this check and gives "" from substring. Target
		// must not be null.
		if(position > result.length())
			return "";

		// From here charCount is an end index, not a length. With "ABCDEF", mid(2, 3) ends at 5
		// and gives "CDE". mid(4, 5) would end at 9, so it is cut to 6 and gives "EF".
		if((position + charCount) > result.length())
			charCount = result.length();
		else
			charCount = position + count;

		return result.substring(position,charCount);
	}

	/**
	 * Right portion of string
	 * @param target the target string
	 * @param charCount the number of characters to return
	 * @return String the right charCount characters of the target string; if charCount is not less than
	 *         the length of the string it returns the entire string
	 */
	public static final String right(String target, int charCount)
	{
		String result = target;

		// For example, right("ABCDEF", 2) takes substring(4, 6) and gives "EF".
		if (charCount < result.length())
			result = result.substring(result.length() - charCount, result.length());

		return result;
	}

	/**
	 * Trim trailing whitespace
	 * @param target the target string
	 * @return String the string without trailing whitespace
	 */
	public static String trimTrailing(String target)
	{
		if (target == null)
			return null;

		int len = target.length();
		// The check below compares with originalLength to tell whether anything was cut. When
		// nothing was cut, the same instance is returned. An all-whitespace string gives "".
		int originalLength = len;
		char[] val = target.toCharArray();

		// find the last non-whitespace char
		while ((0 < len) && (val[len - 1] <= ' '))
		{
			len--;
		}

		// if there is whitespace we return a substring
		if (len != originalLength)
			return target.substring(0, len);

		return target;
	}
}
