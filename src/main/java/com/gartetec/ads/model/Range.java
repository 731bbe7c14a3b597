package com.gartetec.ads.model;

/**
 * Represents a range of integers.
 */
public class Range {
	/**
	 * Lower bound of the range.
	 */
	private int lower;
	
	/**
	 * Upper bound of the range.
	 */
	private int upper;

	/**
	 * Constructor.
	 */
	public Range() {
		lower = 0;
		upper = 0;
	}
	
	/**
	 * Constructor.
	 * @param lower		 Lower bound.
	 * @param upper		 Upper bound.
	 */
	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}
	
	/**
	 * Gets lower bound.
	 * @return Lower bound.
	 */
	public int getLower() {
		return lower;
	}
	
	/**
	 * Gets upper bound.
	 * @return Upper bound.
	 */
	public int getUpper() {
		return upper;
	}
	
	/**
	 * Checks to see whether this range is non-empty. 
	 * @return true if non-empty, false otherwise.
	 */
	public boolean isNonEmpty() {
		// Equal bounds count as empty. For example, the no-arg constructor's (0, 0) is empty and
		// (2, 5) is non-empty.
		return upper > lower;
	}
}
