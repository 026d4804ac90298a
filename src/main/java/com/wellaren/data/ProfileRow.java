/*
 * One label and value of a member's custom profile fields; either may be null.
 */
package com.wellaren.data;

public class ProfileRow {
	public String label;
	public String value;
}
