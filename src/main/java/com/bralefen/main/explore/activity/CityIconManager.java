package com.bralefen.main.explore.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cities the city tab can show, each with its province; a located "province + city" is
 * matched against them.
 */
public class CityIconManager {
    private static final CityIconManager INSTANCE = new CityIconManager();

    private final List<CityIconBean> cities = new ArrayList<>(Arrays.asList(
            new CityIconBean("北京", "北京"), new CityIconBean("上海", "上海"),
            new CityIconBean("杭州", "浙江"), new CityIconBean("广州", "广东"),
            new CityIconBean("深圳", "广东"), new CityIconBean("成都", "四川")));

    public static class CityIconBean implements Parcelable {
        public String title;
        public String province;

        public CityIconBean(String title, String province) {
            this.title = title;
            this.province = province;
        }

        /** The city tab's request tag. */
        public String getRankName() {
            return "local_" + title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(province);
        }

        public static final Creator<CityIconBean> CREATOR = new Creator<CityIconBean>() {
            @Override
            public CityIconBean createFromParcel(Parcel in) {
                return new CityIconBean(in.readString(), in.readString());
            }

            @Override
            public CityIconBean[] newArray(int size) {
                return new CityIconBean[size];
            }
        };
    }

    /** Posted when the user picks another city. */
    /** Posted once the user asked for the location permission from a list (open: it was given). */
    public static class RequestLocationPermissionChange {
        public final CityIconBean item;
        public final boolean open;

        public RequestLocationPermissionChange(CityIconBean item, boolean open) {
            this.item = item;
            this.open = open;
        }
    }

    public static class ChangeCityIconBean {
        public final CityIconBean cityIconBean;

        public ChangeCityIconBean(CityIconBean cityIconBean) {
            this.cityIconBean = cityIconBean;
        }
    }

    public static CityIconManager getInstance() {
        return INSTANCE;
    }

    public static CityIconBean getDefaultCityIcon() {
        return INSTANCE.cities.get(0);
    }

    /** The city whose province and name, put together, are the given text; null when none. */
    public CityIconBean getCityIcon(String provinceCity) {
        if (TextUtils.isEmpty(provinceCity)) {
            return null;
        }
        for (CityIconBean bean : cities) {
            if (provinceCity.startsWith(bean.province) && provinceCity.endsWith(bean.title)) {
                return bean;
            }
        }
        return null;
    }

    public boolean isValidCity(CityIconBean bean) {
        if (bean == null) {
            return false;
        }
        for (CityIconBean city : cities) {
            if (city.title.equals(bean.title)) {
                return true;
            }
        }
        return false;
    }
}
