/*
 * Hosts a three-tab pager for one forum user: the profile, topics started by the user, and topics
 * the user replied to. onCreate sets applicationContext. onViewCreated then reads the module ID,
 * user name and user ID from the arguments, styles the tab strip from the configured action bar
 * colour, and attaches a ProfilePagerAdapter on the child fragment manager. The adapter creates
 * each page's fragment with the same module and user arguments.
 */
package com.wellaren.forum.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumConstants;
import com.wellaren.data.forum.Account;
import com.wellaren.forum.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;
import com.ucretsiz.g.internet.R;

public final class ForumProfilePagerFragment extends BaseFragment {
    /**
     * Set in onCreate; onViewCreated reads the session store and colour config through it.
     */
    protected ApplicationContext applicationContext;
    private Account account;
    private long moduleId;
    private String userId;
    private String userName;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private ProfilePagerAdapter pagerAdapter;

    public final class ProfilePagerAdapter extends FragmentPagerAdapter {
        /**
         * The array length fixes the page count at three, and its order matches getItem's
         * positions 0, 1 and 2. The titles are resolved when the adapter is built, so the fragment
         * must be attached then.
         */
        private final String[] titles = {getString(R.string.profile), getString(R.string.started_by), getString(R.string.replies)};

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        public final int getCount() {
            return this.titles.length;
        }

        /**
         * Position 1 gives the started-by topic list, 2 the replied-by list, and any other
         * position, including 0, the profile page. Each gets the module ID and the user name and
         * ID as given, so a null pair makes the profile page show the signed-in user.
         */
        public final Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 1) {
                fragment = new UserTopicListFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_MODULE_ID", ForumProfilePagerFragment.this.moduleId);
                bundle.putString("ARG_USER_NAME", ForumProfilePagerFragment.this.userName);
                bundle.putString("ARG_USER_ID", ForumProfilePagerFragment.this.userId);
                bundle.putSerializable("ARG_DISPLAY_MODE", ForumConstants.DisplayMode.StartedBy);
                fragment.setArguments(bundle);
                fragment.setRetainInstance(true);
                return fragment;
            } else if (position == 2) {
                fragment = new UserTopicListFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_MODULE_ID", ForumProfilePagerFragment.this.moduleId);
                bundle.putString("ARG_USER_NAME", ForumProfilePagerFragment.this.userName);
                bundle.putString("ARG_USER_ID", ForumProfilePagerFragment.this.userId);
                bundle.putSerializable("ARG_DISPLAY_MODE", ForumConstants.DisplayMode.RepliedBy);
                fragment.setArguments(bundle);
                fragment.setRetainInstance(true);
                return fragment;
            } else {
                fragment = new ForumProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_MODULE_ID", ForumProfilePagerFragment.this.moduleId);
                bundle.putString("ARG_USER_NAME", ForumProfilePagerFragment.this.userName);
                bundle.putString("ARG_USER_ID", ForumProfilePagerFragment.this.userId);
                fragment.setArguments(bundle);
                fragment.setRetainInstance(true);
                return fragment;
            }
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.applicationContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_profile_tab, null);
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A failure while reading the arguments is logged, and setup continues with whatever
            // fields were already set (0 or null by default).
            Bundle args = getArguments();
            this.moduleId = args.getLong("ARG_MODULE_ID");
            this.userName = args.getString("ARG_USER_NAME");
            this.userId = args.getString("ARG_USER_ID");
            this.account = this.applicationContext.sessionStore.getAccount(this.moduleId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The background uses the configured action bar colour; this parse is outside the try, so
        // an unparsable colour throws here.
        this.tabStrip.setBackgroundColor(Color.parseColor(this.applicationContext.configManager.config.ActionBarBgColor));
        this.tabStrip.setIndicatorColor(0xFF96AA39);
        this.tabStrip.setIndicatorHeight(8);
        // The tab text uses the contrast colour of that same background.
        this.tabStrip.setTextColor(ColorUtils.getContrastColor(Color.parseColor(this.applicationContext.configManager.config.ActionBarBgColor)));
        this.tabStrip.setUnderlineColor(Color.TRANSPARENT);
        this.tabStrip.setUnderlineHeight(0);
        this.tabStrip.setDividerColor(Color.TRANSPARENT);
        this.tabStrip.setDividerPadding(0);
        this.tabStrip.setAllCaps(true);
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        this.pager.setOffscreenPageLimit(0);
        // The child fragment manager makes the page fragments belong to this fragment.
        this.pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        // 4dp margin between pages
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
        // The strip takes its tab titles from the pager's adapter, so the adapter is set first.
        this.tabStrip.setViewPager(this.pager);
        this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageSelected(int position) {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public final void onPageScrollStateChanged(int state) {
            }
        });
    }
}
