/*
 * DisplayMode's name is sent as the mode parameter of the topics request.
 */
package com.wellaren.context;

public final class ForumConstants {
	/** Which of a user's topics a list shows. */
	public enum DisplayMode {
		StartedBy, RepliedBy
	}
}
