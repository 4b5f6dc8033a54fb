/*
 * Maps a recommend-tag type code from CommonToolsHelper to a label and background on a TextView,
 * showing the tag for the five known codes and hiding it for any other value.
 */
package com.zenretec.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;

public class RecommendTagHelper {
    public static void applyRecommendTag(int recomIco, TextView txt) {
        if (txt == null) {
            return;
        }
        switch (recomIco) {
            case CommonToolsHelper.TYPE_NEW:  // 新品
                txt.setText("新品");
                txt.setBackgroundResource(R.drawable.new_title);
                txt.setVisibility(View.VISIBLE);
                break;
            case CommonToolsHelper.TYPE_FIRST:  // 首发
                txt.setText("首发");
                txt.setBackgroundResource(R.drawable.first_title);
                txt.setVisibility(View.VISIBLE);
                break;
            case CommonToolsHelper.TYPE_SPECIAL:  // 精品
                txt.setText("精品");
                txt.setBackgroundResource(R.drawable.special_title);
                txt.setVisibility(View.VISIBLE);
                break;
            case CommonToolsHelper.TYPE_HOT: // 热门
                txt.setText("热门");
                txt.setBackgroundResource(R.drawable.hot_title);
                txt.setVisibility(View.VISIBLE);
                break;
            case CommonToolsHelper.TYPE_TREND: // 热搜
                txt.setText("热搜");
                txt.setBackgroundResource(R.drawable.trend_title);
                txt.setVisibility(View.VISIBLE);
                break;
            // Codes without a label, including TYPE_OTHER_3, hide the view with GONE, so it takes
            // no layout space.
            default:
                txt.setVisibility(View.GONE);
                break;
        }
    }
}
