/*
 * Builds a tabbed screen of episode lists for one category and starts a one-off data migration.
 * onCreateView first checks a "migrated" flag in the activity's private preferences; if it is not
 * "true", it runs a MigradeDataRequest that reports back through onMigradeDataComplete, which
 * stores "true" or "false" and shows a toast. It then reads the "category" argument, stores the
 * ViewPager on the hosting MainActivity and lets setupViewPager fill it with child fragments. Each
 * child gets its own category, and for some categories a year. The TabLayout then takes its tabs
 * from the pager, and ViewPagerAdapter keeps each fragment and its title in the same position.
 */
package com.learning.esllearning.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.learning.esllearning.R;
import com.learning.esllearning.activities.MainActivity;
import com.learning.esllearning.baseclass.MigradeDataRequest;
import com.learning.esllearning.common.Enumaration;
import com.learning.esllearning.interfaces.onMigradeDataComplete;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements onMigradeDataComplete so that the MigradeDataRequest started in onCreateView can
 * report its result to this fragment.
 */
public class EpisodeCategoryFragment  extends Fragment implements onMigradeDataComplete {

    /**
     * Hosting activity, cast from getActivity() each time the view is created; a host that is not
     * a MainActivity makes that cast throw.
     */
    MainActivity context;
    TabLayout tabLayout;
    /**
     * Used only when the fragment has no arguments; otherwise it is replaced by the "category"
     * argument before the tabs are built.
     */
    public String Category = "HomePage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so Category keeps its value while only the
        // view hierarchy is rebuilt.
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_episode_category, container, false);

        // Until a successful migration has stored "true", every view creation starts another
        // request.
        if (!checkIsMigradeData())
        {
             MigradeDataRequest  migradeDataRequest = new MigradeDataRequest(context,this);
             migradeDataRequest.execute();
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            Category = bundle.getString("category");
        }

        // The pager is stored on MainActivity's own field, so the activity reaches the same
        // instance that this fragment configures.
        context.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(context.viewPager, Category);

        // The adapter is installed before this call, so setupWithViewPager finds the page titles
        // ready to turn into tabs.
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(context.viewPager);

        return view;
    }

    /**
     * Picks the set of child tabs from the category, adds them to a fresh adapter in display order
     * and then installs that adapter.
     */
    private void setupViewPager(ViewPager viewPager, String Category) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Year tabs are counted down from the device clock's current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Up to three single-year tabs, then one tab for the remaining years. With a current year
        // of 2024 this gives 2024, 2023 and 2022 with "year", then "..." with "less"=2021. With
        // 2017 it gives 2017, 2016 and 2015, and the loop ends without a "less" tab.
        if( Category.equals("6M") || Category.equals("TEWS") ) {
            int count = 0;
            while (year >= 2015) {
                // count holds the number of single-year tabs already added; the fourth pass takes
                // the else branch instead.
                if(count <= 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", Category);
                    HomeFragment fragmentHome = new HomeFragment();
                    bundle.putInt("year", year);
                    fragmentHome.setArguments(bundle);
                    adapter.addFrag(fragmentHome, year + "");
                    year--;
                    count ++;
                }
                else
                {
                    // One last tab for this year and everything older
                    Bundle bundle = new Bundle();
                    bundle.putString("category", Category);
                    HomeFragment fragmentHome = new HomeFragment();
                    // The child gets "less" in place of "year", so it is told the newest year of
                    // the remaining range.
                    bundle.putInt("less", year);
                    fragmentHome.setArguments(bundle);

                    // When only 2015 is left, the tab is titled "2015". For example, a current
                    // year of 2018 gives 2018, 2017, 2016, then the "less" tab titled 2015.
                    if(year == 2015)
                    {
                        adapter.addFrag(fragmentHome, 2015+"");
                    }
                    else
                    {
                        adapter.addFrag(fragmentHome, "...");
                    }
                    break;
                }
            }
        }
        else {
            // One tab per year from the current year down to 2016, with no limit on the count and
            // no "..." tab.
            if ( Category.equals("LGH") ) {
                while (year >= 2016) {

                    Bundle bundle = new Bundle();
                    bundle.putString("category", Category);
                    HomeFragment fragmentHome = new HomeFragment();
                    bundle.putInt("year", year);
                    fragmentHome.setArguments(bundle);
                    adapter.addFrag(fragmentHome, year + "");
                    year--;
                }
            } else {
                // The home screen pairs a HomeFragment with an EpisodeFragment whose "LOCAL"
                // argument makes it list episodes from the local database.
                if (Category.equals("HomePage")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", Category);
                    HomeFragment fragmentHome = new HomeFragment();
                    fragmentHome.setArguments(bundle);
                    adapter.addFrag(fragmentHome, "New episodes");

                    bundle = new Bundle();
                    bundle.putString("category", "LOCAL");
                    EpisodeFragment fragmentLocal = new EpisodeFragment();
                    fragmentLocal.setArguments(bundle);
                    adapter.addFrag(fragmentLocal, "Recent views");
                } else {
                    // The parent category is split into two child categories, each shown in its
                    // own tab.
                    if (Category.equals("6MV")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "6MVB");
                        HomeFragment fragmentHome = new HomeFragment();
                        fragmentHome.setArguments(bundle);
                        adapter.addFrag(fragmentHome, "Basic");

                        bundle = new Bundle();
                        bundle.putString("category", "6MVI");
                        fragmentHome = new HomeFragment();
                        fragmentHome.setArguments(bundle);
                        adapter.addFrag(fragmentHome, "Intermediate");
                    } else {
                        if (Category.equals("6MG")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "6MGB");
                            HomeFragment fragmentHome = new HomeFragment();
                            fragmentHome.setArguments(bundle);
                            adapter.addFrag(fragmentHome, "Basic");

                            bundle = new Bundle();
                            bundle.putString("category", "6MGI");
                            fragmentHome = new HomeFragment();
                            fragmentHome.setArguments(bundle);
                            adapter.addFrag(fragmentHome, "Intermediate");
                        } else {
                            // Three tabs, each with its own category code that differs from
                            // "OTHER".
                            if (Category.equals("OTHER")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", "DRM");
                                HomeFragment fragmentHome = new HomeFragment();
                                fragmentHome.setArguments(bundle);
                                adapter.addFrag(fragmentHome, "Drama");

                                bundle = new Bundle();
                                bundle.putString("category", "EAW");
                                fragmentHome = new HomeFragment();
                                fragmentHome.setArguments(bundle);
                                adapter.addFrag(fragmentHome, "At Work");

                                bundle = new Bundle();
                                bundle.putString("category", "EXE");
                                fragmentHome = new HomeFragment();
                                fragmentHome.setArguments(bundle);
                                adapter.addFrag(fragmentHome, "Express");
                            } else {
                                // Any other category gets a single tab with an empty title that
                                // shows that category unchanged.
                                Bundle bundle = new Bundle();
                                bundle.putString("category", Category);
                                HomeFragment fragmentHome = new HomeFragment();
                                fragmentHome.setArguments(bundle);
                                adapter.addFrag(fragmentHome, "");
                            }
                        }
                    }
                }
            }
        }
        // Set only after every addFrag call, so the pager sees the complete list when it first
        // asks for getCount.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onMigradeDataComplete(Enumaration.MigradeDataStatus status)
    {
        if(getActivity()!=null) {
            SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
            if(settings !=null)
            {
                // Only ERROR stores "false"; every other status counts as success and stores
                // "true", which stops future migration requests.
                if ( status == Enumaration.MigradeDataStatus.ERROR ) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(getString(R.string.migrade_data), "false");
                    editor.commit();

                    Toast toast = Toast.makeText(getActivity(), "Migrate data error, please try again later!!!",Toast.LENGTH_LONG );
                    toast.show();
                }
                else
                {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(getString(R.string.migrade_data), "true");
                    editor.commit();

                    Toast toast = Toast.makeText(getActivity(), "Complete migrate data",Toast.LENGTH_LONG );
                    toast.show();
                }
            }
        }
    }

    /**
     * Returns true only when the stored value is "true" in any letter case. A missing key gives
     * the default "" and returns false. getActivity() must be non-null, so this is called while
     * the view is created.
     */
    public Boolean checkIsMigradeData()
    {
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        String restoredText = prefs.getString(getString(R.string.migrade_data), "");
        if (restoredText != "") {
            return restoredText.toUpperCase().equals("TRUE");
        }
        else
        {
            return false;
        }
    }

    /**
     * Keeps two parallel lists: the fragment and the title at a given index belong to the same
     * tab. They must be filled before setAdapter, because nothing here calls notifyDataSetChanged.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
        /**
         * Tells the pager that no existing page keeps its position, so after any data-set change
         * every page is destroyed and recreated rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
