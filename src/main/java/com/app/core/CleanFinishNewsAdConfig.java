/*
 * Gives the BaseAdPolicy it extends fixed settings for a native ad on the clean-finish page: page
 * and position names, an ad id, a switch that defaults off, and a day interval defaulting to 0
 * whose key equals INTERVAL_DAY_KEY.
 */
package com.app.core;

public class CleanFinishNewsAdConfig extends BaseAdPolicy {
   public static final String SWITCH_KEY = "key_switch_other_clean_over_news_native_ad";
   public static final String INTERVAL_DAY_KEY = "key_other_clean_over_news_native_ad_interval_day";

   public CleanFinishNewsAdConfig() {
   }

   protected String getPageName() {
      return "cleanFinish";
   }

   protected String getPosition() {
      return "renderingAD";
   }

   public String getAdId() {
      return "10074901";
   }

   public int getAdIntervalDayDefault() {
      return 0;
   }

   public String getAdIntervalDayKey() {
      return "key_other_clean_over_news_native_ad_interval_day";
   }

   /**
    * No limit-times, deep-link or show-times key is configured here; each of these three getters
    * returns null.
    */
   public String getAdLimitTimesKey() {
      return null;
   }

   public String getAdShowDeepLinkKey() {
      return null;
   }

   public String getAdShowTimesKey() {
      return null;
   }

   public String getAdSwitchKey() {
      return "key_switch_other_clean_over_news_native_ad";
   }

   public boolean isSwitchDefaultON() {
      return false;
   }
}
