/*
 * Loads a forum user's profile in a background task and shows it as a card of label/value rows, or
 * an empty view when nothing usable comes back. onCreate sets applicationContext, which later
 * methods read for the session store and theme config, so it must run first. onActivityCreated
 * reads the module ID and an optional user name and ID from the arguments and starts
 * LoadProfileTask. The task shows a progress bar, fetches the profile (signing in with stored
 * credentials when no user is given), builds the rows into a ProfileInfoCard and fades the bar
 * out. The refresh menu item and an activity result with request code 111 start a new load, and a
 * submitted search opens ForumSearchActivity.
 */
package com.wellaren.forum.account;

import android.content.Context;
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
import android.widget.Toast;

import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ProfileRow;
import com.wellaren.data.forum.Account;
import com.wellaren.data.forum.ForumProfile;
import com.wellaren.forum.BaseFragment;
import com.wellaren.manager.SessionStore;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DateFormatter;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ucretsiz.g.internet.R;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ForumProfileFragment extends BaseFragment implements SearchView.OnCloseListener, android.support.v7.widget.SearchView.OnQueryTextListener {
    /**
     * Set in onCreate; every other method reaches the session store, credential store and theme
     * config through it.
     */
    protected ApplicationContext applicationContext;
    /**
     * Read from the arguments; it selects the account and is passed to each session store call and
     * to the search activity.
     */
    protected long moduleId;
    /**
     * Looked up once in onActivityCreated; fetchProfile reads and fills its forumInfo and user
     * fields.
     */
    private Account account;
    /**
     * Optional; when both this and userName are null, the signed-in user's own profile is loaded.
     */
    private String userId;
    private String userName;
    /**
     * The most recently started load; the refresh item checks its status so loads do not overlap.
     */
    private LoadProfileTask loadTask;
    private CardViewNative statsCard;
    private TextView emptyView;
    /**
     * The last successfully loaded profile; the card header reads its display name and avatar URL.
     */
    private ForumProfile profile;

    /**
     * Runs one profile load: progress on, fetch, then build the card and fade the progress bar
     * out.
     */
    private final class LoadProfileTask extends AsyncTaskBase {
        @Override
        protected final void onPreExecute() {
            // Failures here, such as having no view yet, are logged so the load still goes ahead.
            try {
                ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The result may be null, and onPostExecute treats null as a failed load.
            return fetchProfile();
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object obj) {
            SessionStore.ServiceResult<ForumProfile> result = (SessionStore.ServiceResult) obj;
            // The fragment may have been detached while loading; getString and getActivity need it
            // attached, so nothing is shown then.
            if (isAdded()) {
                // A null result, a failed call or missing data all show the empty view; a toast
                // appears only when the result has a non-empty message.
                if (result == null || !result.success || result.data == null) {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (!(result == null || result.message == null || result.message.length() <= 0)) {
                        Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    profile = result.data;
                    // Rows follow a fixed order: online, last activity, registration date, post
                    // count, following, followers, then custom fields, and each null field is
                    // skipped. A profile with only postCount 12 and followerCount 3 gives exactly
                    // two rows, "12" then "3".
                    List<ProfileRow> rows = new ArrayList<>();
                    if (profile.online != null) {
                        ProfileRow profileRow = new ProfileRow();
                        profileRow.label = getString(R.string.online);
                        // The Boolean is shown as the localized yes or no string.
                        profileRow.value = profile.online.booleanValue() ? getString(R.string.yes) : getString(R.string.no);
                        rows.add(profileRow);
                    }
                    if (profile.lastActivity != null) {
                        ProfileRow profileRow = new ProfileRow();
                        profileRow.label = getString(R.string.last_activity);
                        // Dates are formatted in the device's default time zone, as is the
                        // registration date below.
                        profileRow.value = DateFormatter.formatDateTime(applicationContext, profile.lastActivity, TimeZone.getDefault());
                        rows.add(profileRow);
                    }
                    if (profile.registeredOn != null) {
                        ProfileRow profileRow = new ProfileRow();
                        profileRow.label = getString(R.string.register_on);
                        profileRow.value = DateFormatter.formatDateTime(applicationContext, profile.registeredOn, TimeZone.getDefault());
                        rows.add(profileRow);
                    }
                    if (profile.postCount != null) {
                        ProfileRow profileRow = new ProfileRow();
                        profileRow.label = getString(R.string.post_count);
                        profileRow.value = profile.postCount.toString();
                        rows.add(profileRow);
                    }
                    if (profile.followingCount != null) {
                        ProfileRow profileRow = new ProfileRow();
                        profileRow.label = getString(R.string.following_count);
                        profileRow.value = profile.followingCount.toString();
                        rows.add(profileRow);
                    }
                    if (profile.followerCount != null) {
                        ProfileRow profileRow = new ProfileRow();
                        profileRow.label = getString(R.string.follower_count);
                        profileRow.value = profile.followerCount.toString();
                        rows.add(profileRow);
                    }
                    if (profile.customFields != null) {
                        // Only custom fields with both a label and a value are shown
                        for (ProfileRow customField : profile.customFields) {
                            if (!TextUtils.isEmpty(customField.label) && !TextUtils.isEmpty(customField.value)) {
                                ProfileRow profileRow = new ProfileRow();
                                profileRow.label = customField.label;
                                profileRow.value = customField.value;
                                rows.add(profileRow);
                            }
                        }
                    }
                    // A successful load with no displayable field still shows the empty view
                    // instead of an empty card.
                    if (rows.size() > 0) {
                        // A fresh card is built on every load and given the rows before its w()
                        // call.
                        ProfileInfoCard cardWithList = new ProfileInfoCard(applicationContext);
                        cardWithList.items = rows;
                        cardWithList.w();
                        // The first load attaches the card; later loads (refresh or activity
                        // result) go through the view's other branch with the new card.
                        if (statsCard.getCard() == null) {
                            statsCard.setCard(cardWithList);
                        } else {
                            statsCard.a(cardWithList);
                        }
                        statsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The fade-out runs on both the success and the failure paths; its listener hides
                // the bar once the animation ends.
                try {
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        fadeOut.setAnimationListener(new HideProgressListener(progressBar));
                        progressBar.startAnimation(fadeOut);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }

        /**
         * Returns null when an exception is thrown (it is logged) or when no user is given and the
         * account is still not signed in; onPostExecute then shows the empty view with no toast.
         */
        private SessionStore.ServiceResult<ForumProfile> fetchProfile() {
            SessionStore.ServiceResult<ForumProfile> serviceResult = null;
            try {
                // Forum info is loaded only when the account does not have it yet.
                if (account.forumInfo == null) {
                    applicationContext.sessionStore.loadForumInfo(moduleId);
                }
                if (userName == null && userId == null) {
                    // No user given: show the profile of the signed-in user
                    if (account.user == null) {
                        // Stored credentials are copied into the session store only when it has
                        // none, before the user is loaded.
                        if (!applicationContext.sessionStore.hasCredentials()) {
                            String loginName = applicationContext.credentialStore.getUserName(account);
                            String password = applicationContext.credentialStore.getPassword(account);
                            applicationContext.sessionStore.setCredentials(loginName, password);
                        }
                        applicationContext.sessionStore.loadUser(moduleId);
                    }
                    // If loading the user did not sign the account in, serviceResult stays null.
                    if (account.isSignedIn()) {
                        serviceResult = applicationContext.sessionStore.getUserProfile(moduleId, account.user.userName, account.user.userId);
                    }
                } else {
                    // Name and ID are passed as given, so either one may be null here.
                    serviceResult = applicationContext.sessionStore.getUserProfile(moduleId, userName, userId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return serviceResult;
        }
    }

    /**
     * The fade animation alone does not change visibility, so this sets the progress bar to GONE
     * when the animation ends.
     */
    final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public final void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Returning false leaves closing to the search view's default handling.
     */
    public final boolean onClose() {
        return false;
    }

    /**
     * The arguments must exist; getLong gives 0 when the module ID key is missing, and the user
     * name and ID stay null unless their keys are present.
     */
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        this.moduleId = arguments.getLong("ARG_MODULE_ID");
        if (arguments.containsKey("ARG_USER_NAME")) {
            this.userName = arguments.getString("ARG_USER_NAME");
        }
        if (arguments.containsKey("ARG_USER_ID")) {
            this.userId = arguments.getString("ARG_USER_ID");
        }
        this.account = this.applicationContext.sessionStore.getAccount(this.moduleId);
        // The card and the empty view are found in the activity's view tree, and both stay hidden
        // until the first load finishes.
        this.statsCard = (CardViewNative) getActivity().findViewById(R.id.card_profile_stats);
        this.statsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) getActivity().findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);
        this.loadTask = new LoadProfileTask();
        this.loadTask.execute(new Void[0]);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads; the result code and data are ignored.
        if (requestCode == 111) {
            this.loadTask = new LoadProfileTask();
            this.loadTask.execute(new Void[0]);
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the fragment's menu callbacks below are never called.
        setHasOptionsMenu(true);
        this.applicationContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.forum_profile_option_menu, menu);
        try {
            // Submitting a query in this search view calls onQueryTextSubmit, which opens the
            // search screen.
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            // A bar that needs white text gets the white refresh icon and any other bar the black
            // one. A config colour that cannot be parsed is logged and the
            // icon is left as inflated.
            if (ColorUtils.getContrastColor(Color.parseColor(this.applicationContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The "DARK" theme value picks the dark layout; any other value gives the light one.
        if (this.applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            return layoutInflater.inflate(R.layout.forum_profile_dark, null);
        }
        return layoutInflater.inflate(R.layout.forum_profile_light, null);
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_refresh:
                // Reload only when no load is still running
                if (this.loadTask == null || this.loadTask.status == AsyncTaskBase.Status.FINISHED) {
                    this.loadTask = new LoadProfileTask();
                    this.loadTask.execute(new Void[0]);
                    break;
                }
                break;
        }
        // Refresh is never reported as consumed here; the superclass result is always returned.
        return super.onOptionsItemSelected(menuItem);
    }

    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    public final boolean onQueryTextSubmit(String query) {
        // Hands the query and module ID to the search activity; returning true marks the submit as
        // handled.
        Intent intent = new Intent(this.applicationContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", this.moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        startActivity(intent);
        return true;
    }

    /**
     * A card whose rows come from items, which onPostExecute sets before use, and whose header
     * comes from the fragment's profile field.
     */
    public final class ProfileInfoCard extends a_2 {
        private List<c_2> rows;
        List<ProfileRow> items;

        public ProfileInfoCard(Context context) {
            super(context);
        }

        @Override
        public final View a(c_2 listObject, View view) {
            TextView label = (TextView) view.findViewById(R.id.row_label);
            TextView value = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ProfileRowItem profileRowItem = (ProfileRowItem) listObject;
            label.setText(profileRowItem.label);
            if (profileRowItem.value.length() > 20) {
                value.setText(profileRowItem.value.substring(0, 19) + "...");
            } else {
                value.setText(profileRowItem.value);
            }
            icon.setImageResource(profileRowItem.iconRes);
            // Each row icon gets the same fixed tint, with alpha 200 of 255.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return view;
        }

        @Override
        protected final List<c_2> c() {
            this.rows = new ArrayList<>();
            for (ProfileRow profileRow : this.items) {
                ProfileRowItem profileRowItem = new ProfileRowItem(this);
                profileRowItem.label = profileRow.label;
                profileRowItem.value = profileRow.value;
                profileRowItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
                this.rows.add(profileRowItem);
            }
            return this.rows;
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            ProfileHeaderCard profileHeaderCard = new ProfileHeaderCard(this.v);
            if (ForumProfileFragment.this.profile == null || TextUtils.isEmpty(ForumProfileFragment.this.profile.displayName)) {
                profileHeaderCard.A = ForumProfileFragment.this.getString(R.string.info);
            } else {
                profileHeaderCard.A = ForumProfileFragment.this.profile.displayName;
            }
            if (ForumProfileFragment.this.profile == null || TextUtils.isEmpty(ForumProfileFragment.this.profile.avatarUrl)) {
                profileHeaderCard.avatarUrl = null;
            } else {
                profileHeaderCard.avatarUrl = ForumProfileFragment.this.profile.avatarUrl;
            }
            return profileHeaderCard;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        public final int d() {
            if (ForumProfileFragment.this.applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_profile_cardwithlist_item_dark;
            }
            return R.layout.forum_profile_cardwithlist_item_light;
        }

        /**
         * Header card that shows the avatar and title on the header layout.
         */
        public final class ProfileHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String avatarUrl;

            public ProfileHeaderCard(Context context) {
                super(context, R.layout.forum_profile_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (simpleDraweeView != null) {
                        try {
                            // Without an avatar URL the theme's default avatar is shown
                            if (TextUtils.isEmpty(this.avatarUrl)) {
                                if (ForumProfileFragment.this.applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                    simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark)
                                            .build()).setAutoPlayAnimations(false).setOldController(simpleDraweeView.getController()).build());
                                } else {
                                    simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light)
                                            .build()).setAutoPlayAnimations(false).setOldController(simpleDraweeView.getController()).build());
                                }
                            } else {
                                simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                                        .setUri(Uri.parse(this.avatarUrl)).setAutoPlayAnimations(false).setOldController(simpleDraweeView.getController()).build());
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    // The title comes from field A and is coloured by theme.
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(this.A);
                        if (ForumProfileFragment.this.applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(ForumProfileFragment.this.applicationContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(ForumProfileFragment.this.applicationContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * One card row holding its label, value and icon; its constructor registers a tap handler
         * that toasts the untruncated value.
         */
        public final class ProfileRowItem extends a_3 {
            public int iconRes;
            public String label;
            public String value;

            public ProfileRowItem(it.gmariotti.cardslib.library.a.b_2 card) {
                super(card);
                // Tapping a row shows its full value
                a(new d_2() {
                    @Override
                    public final void a(c_2 listObject) {
                        Toast.makeText(ForumProfileFragment.this.applicationContext, ((ProfileRowItem) listObject).value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
