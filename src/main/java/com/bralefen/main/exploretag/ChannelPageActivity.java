/*
 * Hosts one explore channel page: start packs a category and a name source into an intent, and
 * onCreate reads them back, picks a fragment by the category's kind and places it in the
 * container. City pages first resolve a city from the saved preference, the current location or a
 * default, and set the top bar title to that city. Between onCreate and onDestroy the activity
 * stays registered on the event bus. There it stores the latest network bean for getNetWorkBean
 * and rebuilds the city fragment when a city change event arrives.
 */
package com.bralefen.main.exploretag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment;
import com.bralefen.lite.R;
import com.bralefen.location.Location;
import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.exploretag.city.ExploreCityFragment;
import com.bralefen.main.exploretag.hotnewfeeds.ExploreHotnewfeedsFragment;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.NetWorkBean;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelPageActivity extends BaseFragmentActivity implements NetWorkBean.NetWorkObserver {
    public static final String TAG = ChannelPageActivity.class.getSimpleName();
    /**
     * Never reassigned here, so every fragment and category on this page gets position 0.
     */
    private static int position = 0;

    private TopBarView topBar;
    /**
     * Shared with createCityFragment, which overwrites its name and displayName with the chosen
     * city's title.
     */
    TitleCategoryBean category;
    String nameSource;

    private BaseFragment fragment;

    private CityIconManager.CityIconBean selectedCity;

    /**
     * Null until the first NetWorkBean event arrives on the main thread.
     */
    private NetWorkBean netWork;

    /**
     * Returns null when no category from ExploreTagManager is a city, and onCreate then finishes.
     * For each city category it resolves the saved or located city; if that is null, it takes the
     * default city and records its title as the last auto-located city.
     */
    private CityIconManager.CityIconBean initCityIconBean() {
        CityIconManager.CityIconBean cityIconBean = null;
        for (TitleCategoryBean titleCategoryBean : ExploreTagManager.getCategories()) {
            if (titleCategoryBean.isCity()) {
                cityIconBean = getSelectedCity();
                if (cityIconBean == null) {
                    cityIconBean = CityIconManager.getDefaultCityIcon();
                    PreferenceManagerLite.setLastAutoLocationCity(cityIconBean.title);
                    LivingLog.debug(TAG, "ChannelPageActivity.initCityIconBean##自动定位城市:" + cityIconBean.title);
                }
            }
        }
        return cityIconBean;
    }

    public static void start(Context context, TitleCategoryBean category, String nameSource) {
        Intent intent = new Intent(context, ChannelPageActivity.class);
        intent.putExtra("key_title_category", category);
        intent.putExtra("key_name_source", nameSource);
        context.startActivity(intent);
    }

    /**
     * A city with an empty title gets the fixed placeholder title instead, and the top bar shows
     * it too. The bundle carries the category and the selectedCity field, and the position passed
     * on is always 0.
     */
    private ExploreCityFragment createCityFragment(CityIconManager.CityIconBean cityIconBean, String nameSource) {
        category.name = !TextUtils.isEmpty(cityIconBean.title) ? cityIconBean.title : "城市";
        category.displayName = !TextUtils.isEmpty(cityIconBean.title) ? cityIconBean.title : "城市";
        topBar.titleView.setText(category.name);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("category", category);
        mBundle.putParcelable("selectedCity", selectedCity);
        return ExploreCityFragment.newInstance(mBundle, position, nameSource);
    }

    /**
     * A saved city counts only if it parses and passes isValidCity; otherwise the key is removed.
     * Because the saved string was not empty, the location fallback is then skipped, so this call
     * returns null and the next call goes to location. A parse exception leaves the key in place.
     */
    private CityIconManager.CityIconBean getSelectedCity() {
        CityIconManager cityIconManager = CityIconManager.getInstance();
        CityIconManager.CityIconBean cityIconBean = null;
        String selectCity = null;
        try {
            selectCity = PreferenceManagerLite.getString("select_city_preference_key");
            if (!TextUtils.isEmpty(selectCity)) {
                CityIconManager.CityIconBean parsedCity = JSONUtils.fromJson(CityIconManager.CityIconBean.class, selectCity);
                if (parsedCity != null && cityIconManager.isValidCity(parsedCity)) {
                    cityIconBean = parsedCity;
                } else {
                    PreferenceManagerLite.remove("select_city_preference_key");
                }
            }
        } catch (Exception e) {
        }

        // No saved city: fall back to the city of the current location
        if (TextUtils.isEmpty(selectCity)) {
            if (!PreferenceManagerLite.isCityClickedAndSelected()) {
                // Province and city names are joined into one lookup key for getCityIcon.
                String lon = Location.getProvince() + Location.getCity();
                cityIconBean = cityIconManager.getCityIcon(lon);
                if (cityIconBean != null && !TextUtils.equals(cityIconBean.title, PreferenceManagerLite.getLastAutoLocationCity())) {
                    PreferenceManagerLite.setLastAutoLocationCity(cityIconBean.title);
                    LivingLog.debug(TAG, "ChannelPageActivity.getSelectedCity##自动定位城市:" + cityIconBean.title);
                    // The toast is skipped on the first auto-location and shown on later ones
                    // whose city differs from the last recorded one.
                    if (!PreferenceManagerLite.isFirstAutoLocateCity()) {
                        ToastUtils.show(this, StringUtils.getString(R.string.wf, cityIconBean.title));
                    }
                    PreferenceManagerLite.setFirstAutoLocateCity(false);
                }
            }
        }
        return cityIconBean;
    }

    @Override
    public NetWorkBean getNetWorkBean() {
        return netWork;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the intent checks, so the early finish paths still rely on
        // onDestroy to unregister.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        category = intent.getParcelableExtra("key_title_category");
        // A missing category or an empty rank_name closes the page before any layout is set.
        if (category == null || TextUtils.isEmpty(category.rank_name)) {
            finish();
            return;
        }
        nameSource = intent.getStringExtra("key_name_source");
        category.position = position;
        setContentView(R.layout.hd);
        topBar = findViewById(R.id.tw);
        topBar.titleView.setText(TextUtils.isEmpty(category.name) ? "" : category.name);
        FrameLayout container = findViewById(R.id.tu);
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        // Order matters: a hot category finishes before the city, hotnewfeeds and other checks are
        // tried, and any kind not matched below falls through to the classify feed.
        if (category.isHot()) {
            finish();
            return;
        } else if (category.isCity()) {
            selectedCity = initCityIconBean();
            if (selectedCity == null) {
                finish();
                return;
            }
            fragment = createCityFragment(selectedCity, nameSource);
        } else if (category.isHotnewfeeds()) {
            fragment = ExploreHotnewfeedsFragment.newInstance(bundle, position);
        } else if (category.isLatest() || category.isSchool_RankName() || category.isGuessLike()) {
            bundle.putBoolean("param_is_tag_banner", true);
            fragment = ExploreTagFragment.newInstance(bundle, position, nameSource);
        } else {
            // This branch takes the category directly instead of the bundle, and a null nameSource
            // becomes an empty string.
            fragment = ExploreClassifyFeedFragment.newInstance(category, position, true, !TextUtils.isEmpty(nameSource) ? nameSource : "");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.tu, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkBean bean) {
        netWork = bean;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing drops the state the framework saved, including fragment state, so a recreated
        // activity builds its fragment again from the intent in onCreate.
        outState.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityIconManager.ChangeCityIconBean event) {
        // Events without a city, and events on a page that is not a city page, are ignored.
        if (event != null && event.cityIconBean != null && category != null && category.isCity()) {
            // createCityFragment also retitles the top bar and rewrites category with the new
            // city's title.
            ExploreCityFragment cityFragment = createCityFragment(event.cityIconBean, nameSource);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tu, cityFragment);
            // State loss is allowed because the event can arrive after onSaveInstanceState has
            // run.
            fragmentTransaction.commitAllowingStateLoss();
            // The transaction is applied asynchronously; the 500 ms delay lets it run before the
            // new fragment is given the city and refreshed.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cityFragment.updateCity(event.cityIconBean);
                    cityFragment.refresh(true);
                }
            }, 500);
        }
    }

}
