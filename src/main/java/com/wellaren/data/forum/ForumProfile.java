/*
 * A member's profile as getUserProfile parses it. Dates come from milliseconds since the epoch,
 * and counts are Integer so that a missing one can stay null.
 */
package com.wellaren.data.forum;

import com.wellaren.data.ProfileRow;

import java.util.Date;
import java.util.List;

/** A forum member's profile; a field the forum does not send stays null. */
public final class ForumProfile {
	public String displayName;
	public String avatarUrl;
	public Boolean online;
	public Date lastActivity;
	public Date registeredOn;
	public Integer postCount;
	public Integer followingCount;
	public Integer followerCount;
	public List<ProfileRow> customFields;
}
