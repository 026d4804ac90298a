/*
 * Filled by SessionStore.getStatistics; here a count of zero and a count the forum left out are
 * different values.
 */
package com.wellaren.model.forum;

/** The forum's counts; a count the forum does not send stays null. */
public final class ForumStatistics {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
