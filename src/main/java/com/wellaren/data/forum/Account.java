/*
 * Per-module forum state shared through SessionStore.getAccount. loadForumInfo fills forumInfo,
 * loadUser sets token and user, and signOut clears both. The checks read these fields and treat a
 * missing forumInfo as no.
 */
package com.wellaren.data.forum;

/**
 * One forum module's state: what the forum allows (forumInfo) and who is signed in (user). Flags
 * are strings as the forum sends them; only "1" means yes.
 */
public final class Account {
	public final long moduleId;
	public ForumInfo forumInfo;
	public User user;
	/** The forum's session of the signed-in user. */
	public String token;

	public static final class ForumInfo {
		public String signUpEnabled;
		public String peopleEnabled;
		public String peopleHidden;
		public String guestSearchEnabled;
		public String messageEnabled;
		public String conversationEnabled;
	}

	public static final class User {
		public String userId;
		public String userName;
		public String avatarUrl;
	}

	public Account(long moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Signed in means a user object is set; the token is not checked.
	 */
	public boolean isSignedIn() {
		return this.user != null;
	}

	public boolean isGuestSearchAllowed() {
		// Any value other than "1", including null or a missing forumInfo, reads as false.
		return this.forumInfo != null && "1".equals(this.forumInfo.guestSearchEnabled);
	}

	public boolean isMessageEnabled() {
		return this.forumInfo != null && "1".equals(this.forumInfo.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return this.forumInfo != null && "1".equals(this.forumInfo.conversationEnabled);
	}

	public boolean isPeopleHidden() {
		return this.forumInfo != null && "1".equals(this.forumInfo.peopleHidden);
	}
}
