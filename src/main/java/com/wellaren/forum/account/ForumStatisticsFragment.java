/*
 * Loads a forum module's statistics in the background and shows them as a card of labelled rows,
 * or an empty-state text when there is nothing to show. When the activity is created, the fragment
 * reads the module id from its arguments, looks up the account, hides both result views and starts
 * a load. The refresh menu item and request code 111 start the load again. The task loads the user
 * first if the account has none, then fetches statistics; back on the UI thread it turns each
 * non-null count into a formatted row, shows either the card or the empty text, toasts any error
 * message and fades out the progress bar. The config string "DARK" picks the dark or light layouts
 * and the header title colour.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.SessionStore;
import com.wellaren.data.ProfileRow;
import com.wellaren.data.forum.Account;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ucretsiz.g.internet.R;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * The most recent load; the refresh handler checks its status so that a refresh never starts a
     * second load while this one is still running.
     */
    private LoadStatisticsTask loadTask;
    protected ApplicationContext appContext;
    /**
     * Read from the arguments in onActivityCreated; the account lookup, the user load and the
     * statistics request all use it as their key.
     */
    protected long moduleId;
    private Account account;
    /**
     * Once a load completes, exactly one of the card and the empty text is visible; both stay
     * hidden until the first load finishes.
     */
    private CardViewNative statisticsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, onCreateOptionsMenu is never invoked and the refresh item never
        // appears.
        setHasOptionsMenu(true);
        // The application object must be an ApplicationContext, or this cast throws
        // ClassCastException.
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is an exact, case-sensitive match, so any other value, including "dark", selects
        // the light layout; a null PrimaryBgColor would throw here.
        if (this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments; a missing key gives Bundle's default of 0
        // rather than an error.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.account = this.appContext.sessionStore.getAccount(this.moduleId);
        // These ids are looked up through the activity's whole view hierarchy, not only this
        // fragment's view.
        this.statisticsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);
        // Hidden so that neither the card nor the empty text flashes before onPostExecute decides
        // which one to show.
        this.statisticsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);
        this.loadTask = new LoadStatisticsTask();
        this.loadTask.execute(new Void[0]);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            // Color.parseColor throws IllegalArgumentException for an unparseable string; the
            // catch logs it, and the item keeps the icon set in the menu XML.
            int color = Color.parseColor(this.appContext.configManager.config.ActionBarBgColor);
            // A white contrast colour means the bar is dark, so the white icon is chosen; any
            // other contrast colour gets the black icon.
            if (ColorUtils.getContrastColor(color) == Color.WHITE) {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Only start a new load when no earlier one is still running
                if (this.loadTask == null || this.loadTask.status == AsyncTaskBase.Status.FINISHED) {
                    this.loadTask = new LoadStatisticsTask();
                    this.loadTask.execute(new Void[0]);
                }
                break;
        }
        // The refresh case does not return true itself; it falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Unlike refresh, this reload runs unconditionally, without checking whether a
            // previous task is still running.
            case 111:
                this.loadTask = new LoadStatisticsTask();
                this.loadTask.execute(new Void[0]);
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's account, moduleId and views directly.
     */
    private final class LoadStatisticsTask extends AsyncTaskBase {
        private LoadStatisticsTask() {
        }

        @Override
        protected final SessionStore.ServiceResult doInBackground() {
            // Returns the result as a raw ServiceResult; onPostExecute casts it back to the
            // ForumStatistics type.
            return this.fetchStatistics();
        }

        private SessionStore.ServiceResult<ForumStatistics> fetchStatistics() {
            // Stays null if any step throws, including a null account; onPostExecute treats null
            // as a failure, showing the empty text without a toast.
            SessionStore.ServiceResult<ForumStatistics> result = null;
            try {
                // The user is loaded only when the account does not have one yet, and always
                // before the statistics request.
                if (ForumStatisticsFragment.this.account.user == null) {
                    ForumStatisticsFragment.this.appContext.sessionStore.loadUser(ForumStatisticsFragment.this.moduleId);
                }
                result = ForumStatisticsFragment.this.appContext.sessionStore.getStatistics(ForumStatisticsFragment.this.moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return result;
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null if the view is gone; the resulting exception is caught and
                // logged, and no progress bar is shown.
                ProgressBar progress = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
                progress.setVisibility(ProgressBar.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onPostExecute(Object serviceResult) {
            SessionStore.ServiceResult<ForumStatistics> result = (SessionStore.ServiceResult<ForumStatistics>) serviceResult;
            // A detached fragment cannot use getString or getActivity, so results arriving after
            // detachment are dropped.
            if (ForumStatisticsFragment.this.isAdded()) {
                if (result != null && result.success && result.data != null) {
                    // Statistics
                    DecimalFormat format = new DecimalFormat();
                    List<ProfileRow> rows = new ArrayList<ProfileRow>();
                    // Each count is optional, and a null one is simply skipped, so there are 0 to
                    // 6 rows, always in the order threads, posts, members, active, online, guests.
                    if (result.data.totalThreads != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = ForumStatisticsFragment.this.getString(R.string.total_threads);
                        row.value = format.format(result.data.totalThreads);
                        rows.add(row);
                    }
                    if (result.data.totalPosts != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = ForumStatisticsFragment.this.getString(R.string.total_posts);
                        row.value = format.format(result.data.totalPosts);
                        rows.add(row);
                    }
                    if (result.data.totalMembers != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = ForumStatisticsFragment.this.getString(R.string.total_members);
                        row.value = format.format(result.data.totalMembers);
                        rows.add(row);
                    }
                    if (result.data.activeMembers != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = ForumStatisticsFragment.this.getString(R.string.active_members);
                        row.value = format.format(result.data.activeMembers);
                        rows.add(row);
                    }
                    if (result.data.totalOnline != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = ForumStatisticsFragment.this.getString(R.string.total_online);
                        row.value = format.format(result.data.totalOnline);
                        rows.add(row);
                    }
                    if (result.data.guestOnline != null) {
                        ProfileRow row = new ProfileRow();
                        row.label = ForumStatisticsFragment.this.getString(R.string.guest_online);
                        row.value = format.format(result.data.guestOnline);
                        rows.add(row);
                    }
                    // Empty only when all six counts are null; even a successful response then
                    // shows the empty text.
                    if (rows.size() > 0) {
                        StatisticsCard card = new StatisticsCard(ForumStatisticsFragment.this.appContext);
                        card.rows = rows;
                        card.w();
                        // The first successful load attaches the card with setCard; later loads,
                        // which find a card already attached, pass the new card through a(card)
                        // instead.
                        if (ForumStatisticsFragment.this.statisticsCard.getCard() == null) {
                            ForumStatisticsFragment.this.statisticsCard.setCard(card);
                        } else {
                            ForumStatisticsFragment.this.statisticsCard.a(card);
                        }
                        ForumStatisticsFragment.this.statisticsCard.setVisibility(View.VISIBLE);
                        ForumStatisticsFragment.this.emptyView.setVisibility(View.GONE);
                    } else {
                        ForumStatisticsFragment.this.statisticsCard.setVisibility(View.GONE);
                        ForumStatisticsFragment.this.emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ForumStatisticsFragment.this.statisticsCard.setVisibility(View.GONE);
                    ForumStatisticsFragment.this.emptyView.setVisibility(View.VISIBLE);
                    // The toast appears only for a non-empty message; a null result or a blank
                    // message fails silently apart from the empty text.
                    if (result != null && result.message != null && result.message.length() > 0) {
                        Toast.makeText(ForumStatisticsFragment.this.getActivity(), result.message, Toast.LENGTH_LONG).show();
                    }
                }

                try {
                    // Also checks for a null view here, since the view may be gone by the time the
                    // result arrives.
                    if (ForumStatisticsFragment.this.getView() != null) {
                        ProgressBar progress = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);

                        Animation anim = AnimationUtils.loadAnimation(ForumStatisticsFragment.this.getActivity(), R.anim.fade_out_fast);
                        // The animation alone does not change the bar's visibility, so the
                        // listener sets it to GONE when the fade ends; otherwise the bar would
                        // reappear.
                        anim.setAnimationListener(new HideOnAnimationEndListener(progress));
                        progress.startAnimation(anim);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        @Override
        protected final void onCancelled() {

        }
    }

    /**
     * Holds the bar it was created with and hides it only at animation end; start and repeat are
     * ignored.
     */
    final class HideOnAnimationEndListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideOnAnimationEndListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }


    /**
     * rows must be assigned before the item list is built, because c() iterates it directly; the
     * fragment sets it before calling w().
     */
    public final class StatisticsCard extends a_2 {

        private List<c_2> cardList;
        List<ProfileRow> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            StatisticsCardHeader header = new StatisticsCardHeader(this.v);
            // The header shows the localised "statistics" string as its title;
            // StatisticsCardHeader.a(View) later copies it into the title view.
            header.A = ForumStatisticsFragment.this.getString(R.string.statistics);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<c_2> c() {
            // A new list is built on each call, one entry per current row and in the same order.
            this.cardList = new ArrayList<c_2>();

            for (ProfileRow row : rows) {
                StatisticsRowCard statisticsRowCard = new StatisticsRowCard(this);
                statisticsRowCard.label = row.label;
                statisticsRowCard.value = row.value;
                // Every row uses the same list icon; only the label and the value differ.
                statisticsRowCard.iconRes = R.drawable.ic_view_list_grey600_18dp;
                this.cardList.add(statisticsRowCard);
            }

            return this.cardList;
        }

        @Override
        public final View a(c_2 card, View convertView) {
            // convertView must come from the layout returned by d(), which has to contain
            // row_label, row_value and icon.
            TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            StatisticsRowCard statisticsRowCard = (StatisticsRowCard) card;
            label.setText(statisticsRowCard.label);
            // Values longer than 20 characters are cut: a 25-character value becomes its first 19
            // characters plus "...", 22 characters in all.
            if (statisticsRowCard.value.length() > 20) {
                value.setText(statisticsRowCard.value.substring(0, 19) + "...");
            } else {
                value.setText(statisticsRowCard.value);
            }
            icon.setImageResource(statisticsRowCard.iconRes);
            // The tint has an alpha of 200 out of 255, so it is slightly translucent.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        public final int d() {
            // The same exact "DARK" match as in onCreateView, so the rows always follow the
            // fragment's theme.
            if (ForumStatisticsFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        public final class StatisticsRowCard extends a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRowCard(it.gmariotti.cardslib.library.a.b_2 card) {
                super(card);
                // The callback registered here shows the row's full, untruncated value in a long
                // toast, so text cut by the 20-character limit can still be read.
                a(new d_2() {
                    @Override
                    public final void a(c_2 card) {
                        StatisticsRowCard statisticsRowCard = (StatisticsRowCard) card;
                        // Uses the application context, so the toast does not depend on the
                        // fragment still being attached.
                        Toast.makeText(ForumStatisticsFragment.this.appContext, statisticsRowCard.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        public final class StatisticsCardHeader extends it.gmariotti.cardslib.library.a.i {

            /**
             * TextUtils.isEmpty treats both null and "" as empty; in either case the header icon
             * is hidden.
             */
            public String imageUrl;

            public StatisticsCardHeader(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                // Returns early on a null view, leaving both the icon and the title untouched.
                if (view == null) return;

                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (imageView != null) {
                    if (TextUtils.isEmpty(this.imageUrl)) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        try {
                            // Passing the old controller lets Fresco reuse it, and animated images
                            // do not start playing on their own.
                            imageView.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.imageUrl)).build())
                                    .setAutoPlayAnimations(false)
                                    .setOldController(imageView.getController())
                                    .build());
                        } catch (Exception ex) {
                            // If parsing the URL or building the controller fails, the error is
                            // logged and the icon stays visible without a new image.
                            ErrorLogger.log(ex);
                        }
                    }
                }

                TextView title = (TextView) view.findViewById(R.id.card_header_title);

                if (title != null) {
                    title.setText(A);
                    // The title colour follows the same theme check as the layouts, taken from the
                    // dark or light title colour resource.
                    if (ForumStatisticsFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        title.setTextColor(ForumStatisticsFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        title.setTextColor(ForumStatisticsFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }
    }
}
