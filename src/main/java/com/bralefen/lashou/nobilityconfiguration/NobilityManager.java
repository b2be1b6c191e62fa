package com.bralefen.lashou.nobilityconfiguration;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The noble ranks' settings, kept in the preferences.
 */
public class NobilityManager {
    private static final NobilityManager INSTANCE = new NobilityManager();

    public static NobilityManager getInstance() {
        return INSTANCE;
    }

    private String config;

    public void loadConfig() {
        config = PreferenceManagerLite.getString("nobility_config");
    }

    public String getConfig() {
        return config;
    }

    /** The settings of the noble rank id, from the kept list (a JSON array); null when none. */
    public NobilityConfigurationBean getConfigurationBean(String id) {
        if (config == null || id == null) {
            return null;
        }
        try {
            for (NobilityConfigurationBean bean : new com.google.gson.Gson().fromJson(config, NobilityConfigurationBean[].class)) {
                if (bean != null && id.equals(bean.id)) {
                    return bean;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The level of the noble rank id; 0 for none. */
    public int getNobleLevel(String id) {
        NobilityConfigurationBean bean = getConfigurationBean(id);
        return bean == null ? 0 : bean.level;
    }

    /** Whether the rank id may go invisible. */
    public boolean canInvisible(String id) {
        NobilityConfigurationBean bean = getConfigurationBean(id);
        return bean != null && bean.invisible;
    }

    public boolean canGhost(String id) {
        NobilityConfigurationBean bean = getConfigurationBean(id);
        return bean != null && bean.ghost;
    }

    /** Whether the rank of this level may go invisible. */
    public boolean canBeInvisible(int level) {
        if (config == null || level <= 0) {
            return false;
        }
        try {
            for (NobilityConfigurationBean bean : new com.google.gson.Gson().fromJson(config, NobilityConfigurationBean[].class)) {
                if (bean != null && bean.level == level) {
                    return bean.invisible;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** A noble who may go invisible is reminded of it. */
    public boolean canShowInvisibleTip(int level) {
        return canBeInvisible(level);
    }
}
