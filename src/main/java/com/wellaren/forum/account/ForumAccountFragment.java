/*
 * Shows a forum account screen as two card lists: an account card with sign-in, profile and
 * settings actions, and a forum card with people and statistics rows. The fragment reads the
 * module id from its arguments and takes that module's Account from the session store. A
 * background task then fills in any missing forum info and user, and rebuilds both cards on the UI
 * thread. The cards' click handlers, the search view and sign-out all read the same appContext,
 * moduleId and account, so these must be set before any of them runs. The options menu adds
 * refresh and, when allowed, a search box that opens a search screen for the module.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.Account;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ucretsiz.g.internet.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Set in onCreate and never replaced; the theme config, the session and credential stores, and
	 * every activity launch go through it.
	 */
	protected ApplicationContext appContext;
	/**
	 * Read from the ARG_MODULE_ID argument. It is passed to every forum activity started from here
	 * and is the key for session store loads and sign-out.
	 */
	protected long moduleId;
	/**
	 * The session store's account for moduleId. LoadCardsTask fills forumInfo and user when they
	 * are missing, and sign-out sets user back to null.
	 */
	private Account account;
	/**
	 * Both card views stay GONE until the first load finishes, so a half-built card is never
	 * shown.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	private SearchView searchView;
	/**
	 * Stays null until the options menu is built; onQueryTextSubmit collapses it after a search.
	 */
	protected MenuItem searchItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
		setHasOptionsMenu(true);
		// This must happen before onCreateView, which reads the theme config through appContext.
		this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only the exact string "DARK" picks the dark layout; any other value, including a
		// lowercase "dark", gives the light one. The header, row and layout choices below use the
		// same test.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
			return inflater.inflate(R.layout.forum_account_dark, null);
		else
			return inflater.inflate(R.layout.forum_account_light, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Get arguments
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");

		// The account must be fetched before the task starts, because the background load and both
		// cards read it.
		this.account = appContext.sessionStore.getAccount(moduleId);

		// The lookup goes through the activity's whole view tree, so these ids must not clash with
		// other views in the host.
		this.accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		this.accountCard.setVisibility(View.GONE);

		this.forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		this.forumCard.setVisibility(View.GONE);

		// Start Task
		this.loadTask = new LoadCardsTask();
		this.loadTask.execute(new Void[0]);
	}

	/**
	 * Holds the most recently started load. The refresh handler checks its status so that taps do
	 * not stack overlapping loads.
	 */
	private LoadCardsTask loadTask;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			this.searchItem = menu.findItem(R.id.menu_search);

			// Search is shown only when guests may search or the user is signed in, and only when
			// the host is a MainActivity. Otherwise the item is hidden and the icons below are not
			// set.
			if ((account.isGuestSearchAllowed() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
				this.searchItem.setVisible(true);

				searchView = (SearchView) this.searchItem.getActionView();

				// A failure while setting up the search view is logged here, so the icon tinting
				// below still runs.
				try {
					this.searchView.setIconifiedByDefault(true);
					this.searchView.setQueryHint(this.getString(R.string.search_hint));
					SearchManager searchManager = (SearchManager) appContext
							.getSystemService(Context.SEARCH_SERVICE);
					// If there is no SearchManager, the searchable info is skipped but the query
					// and close listeners are still attached.
					if (null != searchManager) {
						SearchableInfo searchableInfo = searchManager
								.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(searchableInfo);
					}
					this.searchView.setOnQueryTextListener(this);
					this.searchView.setOnCloseListener(this);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}

				// Picks the icon colour from the contrast of the action bar colour. A white result
				// gives white icons and any other result gives black ones. A colour string that
				// parseColor rejects throws, and the outer catch logs it.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					this.searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					this.searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else
				this.searchItem.setVisible(false);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A tap starts a new load only when none has run yet or the last one has finished; a
			// tap while a load is running is ignored. The item is always passed on to the
			// superclass.
			if (this.loadTask == null || this.loadTask.status == AsyncTaskBase.Status.FINISHED) {
				this.loadTask = new LoadCardsTask();
				this.loadTask.execute(new Void[0]);
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload, and it starts a new task without checking
		// whether one is already running.
		if (requestCode == 111) {

			// Start Task
			this.loadTask = new LoadCardsTask();
			this.loadTask.execute(new Void[0]);
		}
	}

	/**
	 * A fade alone leaves the bar in the layout, invisible; setting it GONE when the animation
	 * ends also removes its space.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			this.progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Loads any missing account data off the UI thread, then rebuilds both cards and fades out the
	 * progress bar.
	 */
	private final class LoadCardsTask extends AsyncTaskBase {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground() {

			return loadAccount();
		}

		private Boolean loadAccount() {
			try {
				// Each part is fetched only when it is absent, so a refresh does not reload forum
				// info or a user that is already present.
				if (account.forumInfo == null)
					appContext.sessionStore.loadForumInfo(moduleId);

				if (account.user == null) {
					// Saved credentials are copied into the session store only if it holds none
					// yet, and this happens before the user load.
					if (!appContext.sessionStore.hasCredentials()) {
						String userName = appContext.credentialStore.getUserName(account);
						String password = appContext.credentialStore.getPassword(account);
						appContext.sessionStore.setCredentials(userName, password);
					}

					appContext.sessionStore.loadUser(moduleId);
				}

				// The true or false result is not checked by onPostExecute, so the cards are
				// rebuilt even after a failed load and show whatever state the account is in.
				return true;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			return false;
		}

		@Override
		protected void onPostExecute(Object success) {
			// The fragment may have been detached while the background work ran; getString and
			// getActivity need it to be attached.
			if (ForumAccountFragment.this.isAdded()) {
				// Fill card
				AccountCard accountCard = new AccountCard(appContext);
				accountCard.w();
				// setCard is used only when the view holds no card yet; every later load takes the
				// other branch with the new card.
				if (ForumAccountFragment.this.accountCard.getCard() == null) {
					ForumAccountFragment.this.accountCard.setCard(accountCard);
				} else {
					ForumAccountFragment.this.accountCard.a(accountCard);
				}

				ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

				ForumSummaryCard forumSummaryCard = new ForumSummaryCard(appContext);
				forumSummaryCard.w();
				if (ForumAccountFragment.this.forumCard.getCard() == null) {
					ForumAccountFragment.this.forumCard.setCard(forumSummaryCard);
				} else {
					ForumAccountFragment.this.forumCard.a(forumSummaryCard);
				}

				ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);

				try {
					// The bar fades out first, and ProgressHideListener then sets it GONE.
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new ProgressHideListener(progress));
						progress.startAnimation(fadeOut);
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		}

		@Override
		protected void onCancelled() {
			try {
				// getView can be null here; the exception that follows is caught and logged.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Account card. Its header shows the signed-in user's name and avatar, and its rows depend on
	 * whether the user is signed in.
	 */
	public final class AccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			AccountHeader header = new AccountHeader(v);
			// A signed-in account with an empty user name falls back to the generic title. The
			// avatar URL is then left unset, so the header draws the default avatar.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				header.A = account.user.userName;
				header.avatarUrl = account.user.avatarUrl;
			} else {
				header.A = getString(R.string.account);
			}
			return header;
		}

		public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView userIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (userIco != null) {
						try {
							// An empty or null URL loads the bundled default avatar that matches
							// the theme; otherwise the URL is parsed and loaded. Passing the old
							// controller lets Fresco reuse it. An error is logged and the title is
							// still set.
							if (TextUtils.isEmpty(this.avatarUrl)) {
								if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
									userIco.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
											.setAutoPlayAnimations(false).setOldController(userIco.getController())
											.build());
								else
									userIco.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
											.setAutoPlayAnimations(false).setOldController(userIco.getController())
											.build());

							} else {
								userIco.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build())
										.setAutoPlayAnimations(false).setOldController(userIco.getController()).build());
							}
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);

						if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
							title.setTextColor(
									appContext.getResources().getColor(R.color.theme_dark_title));
						else
							title.setTextColor(
									appContext.getResources().getColor(R.color.theme_light_title));

					}
				}
			}
		}

		@Override
		protected void b() {
			a(false);
		}

		/**
		 * One tappable row. The key picks the action on tap, and label, value and iconRes fill the
		 * row view.
		 */
		public final class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String key;
			public String label;
			public String value;
			public int iconRes;

			/**
			 * Constructor with parent object
			 * 
			 * @param parent
			 */
			public AccountItem(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);

				// Each key opens its own forum screen with ARG_MODULE_ID. PROFILE opens only when
				// signed in and also passes the user name and id. SIGNIN and SIGNUP start through
				// the host activity with request codes 3 and 7, so their results reach the
				// activity's onActivityResult. SIGNOUT asks for confirmation first.
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
						AccountItem item = (AccountItem) card;
						// The key must not be null; every row built in c() sets one.
						if (item.key.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("PROFILE")) {
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.key.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 3);
						} else if (item.key.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (item.key.equals("SIGNOUT")) {
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes),
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Sign-out clears the user in memory at once and
													// wipes the stored user name and password. The
													// server sign-out then runs in ClearCacheTask.
													account.user = null;

													appContext.credentialStore.setUserName(account, null);
													appContext.credentialStore.setPassword(account, null);

													// refreshMenu is called so the search item is
													// checked again against the new state. The host must
													// be a MainActivity here or the cast throws.
													new ClearCacheTask().execute(new Void[0]);

													((MainActivity) getActivity()).refreshMenu();
												}
											})
									.setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}

		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// A new list is built on every call, so the rows always reflect the current account.
			// For example, a guest with signUpEnabled "1" gets sign in and sign up; with forumInfo
			// null, sign in only.
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			// Rows are added in a fixed order: sign in, sign up, messages, conversations, profile,
			// settings, sign out. A guest sees only the first two. A signed-in user sees only the rest.
			if (!account.isSignedIn()) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.sign_in);
				ai.key = "SIGNIN";
				ai.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(ai);
			}

			// Sign-up needs forum info and a signUpEnabled of exactly "1"; a null value or "0"
			// hides the row.
			if (!account.isSignedIn() && account.forumInfo != null && account.forumInfo.signUpEnabled != null
					&& account.forumInfo.signUpEnabled.equals("1")) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.sign_up);
				ai.key = "SIGNUP";
				ai.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(ai);
			}

			if (account.isSignedIn() && account.isMessageEnabled()) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.messages);
				ai.key = "MESSAGE";
				ai.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(ai);
			}

			if (account.isSignedIn() && account.isConversationEnabled()) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.conversations);
				ai.key = "CONVERSATION";
				ai.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(ai);
			}

			if (account.isSignedIn()) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.profile);
				ai.key = "PROFILE";
				ai.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(ai);
			}

			if (account.isSignedIn()) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.settings);
				ai.key = "SETTINGS";
				ai.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(ai);
			}

			if (account.isSignedIn()) {
				AccountItem ai = new AccountItem(this);
				ai.label = getString(R.string.sign_out);
				ai.key = "SIGNOUT";
				ai.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(ai);
			}

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardMain, View convertView) {
			// value is never set by c(), so the value text is given null, which a TextView shows
			// as empty. Every icon gets the same tint, ARGB (200, 60, 178, 239), whatever its
			// drawable.
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			AccountItem item = (AccountItem) cardMain;

			label.setText(item.label);
			value.setText(item.value);

			icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;

		}

		@Override
		public int d() {
			// The row layout follows the same "DARK" test as the fragment's own layout.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_account_cardwithlist_item_dark;
			else
				return R.layout.forum_account_cardwithlist_item_light;
		}
	}

	/**
	 * Forum card. Its header has a fixed title, with a people row when members may be viewed and a
	 * statistics row that is always present.
	 */
	public final class ForumSummaryCard extends
			it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public ForumSummaryCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			ForumSummaryHeader header = new ForumSummaryHeader(v);
			header.A = getString(R.string.forum);
			return header;
		}

		public final class ForumSummaryHeader extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public ForumSummaryHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView userIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (userIco != null) {
						// Unlike the account header, an empty URL hides the icon entirely instead
						// of showing a default image.
						if (TextUtils.isEmpty(this.avatarUrl)) {
							userIco.setVisibility(View.GONE);
						} else {
							try {
								userIco.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build())
										.setAutoPlayAnimations(false).setOldController(userIco.getController()).build());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}
					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);

						if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
							title.setTextColor(
									appContext.getResources().getColor(R.color.theme_dark_title));
						else
							title.setTextColor(
									appContext.getResources().getColor(R.color.theme_light_title));

					}
				}
			}
		}

		@Override
		protected void b() {
			a(false);
		}

		public final class ForumSummaryItem extends
				it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String key;
			public String label;
			public String value;
			public int iconRes;

			/**
			 * Constructor with parent object
			 * 
			 * @param parent
			 */
			public ForumSummaryItem(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);

				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
						ForumSummaryItem item = (ForumSummaryItem) card;

						// Only STATISTICS and PEOPLE keys are handled; a tap on a row with any
						// other key does nothing.
						if (item.key.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}

		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			// Members are listed only when forum info is loaded, people are not hidden, and either
			// peopleEnabled is exactly "1" or the user is signed in. For example, a guest with
			// peopleEnabled "0" gets no row; a signed-in user gets one whatever the flag.
			boolean canViewMembers = account.forumInfo != null && !account.isPeopleHidden()
					&& ((account.forumInfo.peopleEnabled != null && account.forumInfo.peopleEnabled.equals("1"))
							|| account.isSignedIn());
			if (canViewMembers) {
				ForumSummaryItem fi = new ForumSummaryItem(this);
				fi.label = getString(R.string.people);
				fi.key = "PEOPLE";
				fi.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(fi);
			}

			// Statistics is always added, so this card never has an empty list.
			ForumSummaryItem fi = new ForumSummaryItem(this);
			fi.label = getString(R.string.statistics);
			fi.key = "STATISTICS";
			fi.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(fi);

			return items;
		}

		@Override
		public View a(
				it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardMain, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			ForumSummaryItem item = (ForumSummaryItem) cardMain;

			label.setText(item.label);
			value.setText(item.value);

			icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;

		}

		@Override
		public int d() {
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_account_cardwithlist_item_dark;
			else
				return R.layout.forum_account_cardwithlist_item_light;
		}
	}

	/**
	 * Runs the server sign-out for the module off the UI thread and clears the session's
	 * credentials.
	 */
	private final class ClearCacheTask extends AsyncTaskBase {
		private boolean signedOut;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground() {
			// The session user name and password are cleared whatever signOut returns; the result
			// is only kept in signedOut.
			this.signedOut = appContext.sessionStore.signOut(moduleId);
			appContext.sessionStore.userName = null;
			appContext.sessionStore.password = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object success) {
			try {
				if (!ForumAccountFragment.this.isAdded() || !this.signedOut) {
					return;
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView run its default close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The query goes to the search screen together with the module id, and the action view is
		// collapsed afterwards. Returning true tells the SearchView the query was handled, so its
		// own default submit action does not also run.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		ForumAccountFragment.this.searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

}
