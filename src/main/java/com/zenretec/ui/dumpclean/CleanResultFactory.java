/*
 * Builds the list of feature cards shown after a clean, and packs per-task values into single
 * ints. getCleanItems delegates to buildCleanItems, which creates one CommonFunctionItem per
 * feature and fills in its type code, localized title and button text, icon URI and drawable. Each
 * card also gets a description whose highlighted run is enlarged, colored and bolded over an index
 * range counted from the start or end of the localized string. Three cards depend on runtime
 * checks: two on CommonToolsHelper install checks and one on isNotificationEnabled. The pack
 * helpers are independent of the list and split an int into status, type and score fields.
 */
package com.zenretec.ui.dumpclean;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and keeps no state; every call reads resources again through
 * ActivityTracker.getContext().
 */
public class CleanResultFactory {
    
    /**
     * 检测通知栏开启情况
     */
    public static boolean isNotificationEnabled() {
        return ActivityUtil.isNotificationEnabled(ActivityTracker.getContext());
    }

    /**
     * 获取所有清理项目列表
     */
    public static List<CommonFunctionItem> getCleanItems() {
        return buildCleanItems();
    }

    /**
     * Items are appended in a fixed order: fourteen unconditional cards, then up to three
     * conditional ones, then the Wi-Fi card. The result therefore has between 15 and 18 entries,
     * and the position of a card can change with the runtime checks.
     */
    private static List<CommonFunctionItem> buildCleanItems() {
        List<CommonFunctionItem> items = new ArrayList<>();

        // 定义通用的样式
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.3f);
        // These two span objects are attached to every description below rather than created per
        // card, while a new StyleSpan is created for each description; the color is resolved from
        // R.color.color_taskdialog_btn against the tracked context.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_taskdialog_btn));

        // 1. 垃圾清理
        CommonFunctionItem itemJq = new CommonFunctionItem();
        // The type values assigned in this method are all distinct (5, 16, 12, 15, 10, 4, 13, 14,
        // 28, 18, 6, 7, 3, 8, 2, 9, 1, 11), so a card can be identified by its type; a new card
        // needs an unused code to keep that property.
        itemJq.type = 5;
        itemJq.title = ActivityTracker.getContext().getString(R.string.rubbish_clean_title);
        itemJq.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
        // Every card fills both iconUri and iconRes. Several cards share the same iconUri string
        // while pointing at different drawables, for example this card and the patch clean card,
        // so the two fields cannot be treated as equivalent.
        itemJq.iconUri = Uri.parse("res:///2131231311");
        itemJq.iconRes = R.drawable.cleanresult_rec_ic_ljql;
        
        String jqContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_clean);
        // The builder holds its own copy of the localized text, and every setSpan index below
        // refers to positions in that copy.
        SpannableStringBuilder jqSpannable = new SpannableStringBuilder(jqContent);
        // The highlight covers the last four characters of the localized text. For a 20-character
        // string, start is 20 and numStart is 16, so characters 16 to 19 are styled.
        int start = jqSpannable.length();
        int numStart = start - 4;
        // Math.max keeps the start at 0 when the text is shorter than four characters, so the
        // whole string is styled instead of a negative index reaching setSpan.
        jqSpannable.setSpan(relativeSizeSpan, Math.max(numStart, 0), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jqSpannable.setSpan(colorSpan, Math.max(numStart, 0), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_INCLUSIVE_EXCLUSIVE lets bold extend over text later inserted at the start of the
        // run, unlike the size and color spans; while the text is left unchanged, all three spans
        // cover the same range.
        jqSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(numStart, 0), start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemJq.description = jqSpannable;
        items.add(itemJq);

        // 2. 垃圾加速
        CommonFunctionItem itemJs = new CommonFunctionItem();
        itemJs.type = 16;
        itemJs.title = ActivityTracker.getContext().getString(R.string.rubbish_speed_up_title);
        itemJs.actionText = ActivityTracker.getContext().getString(R.string.goto_speed_up);
        itemJs.iconUri = Uri.parse("res:///2131231311");
        itemJs.iconRes = R.drawable.cleanresult_rec_ic_ljql;
        
        // The speed-up card reuses the tip string and the last-four-character range of the clean
        // card, so its description reads the same as the first item.
        String jsContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_clean);
        SpannableStringBuilder jsSpannable = new SpannableStringBuilder(jsContent);
        int jsEnd = jsSpannable.length();
        int jsNumStart = jsEnd - 4;
        jsSpannable.setSpan(relativeSizeSpan, Math.max(jsNumStart, 0), jsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jsSpannable.setSpan(colorSpan, Math.max(jsNumStart, 0), jsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jsSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(jsNumStart, 0), jsEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemJs.description = jsSpannable;
        items.add(itemJs);

        // 3. 补丁清理
        CommonFunctionItem itemSp = new CommonFunctionItem();
        itemSp.type = 12;
        itemSp.title = ActivityTracker.getContext().getString(R.string.patch_clean_title);
        itemSp.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
        itemSp.iconUri = Uri.parse("res:///2131231311");
        itemSp.iconRes = R.drawable.cleanresult_rec_ic_spql;
        
        String spContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_patch_clean);
        SpannableStringBuilder spSpannable = new SpannableStringBuilder(spContent);
        // Fixed indices style the first four characters. The end index is not clamped, so the
        // localized string needs at least four characters for setSpan to accept the range.
        spSpannable.setSpan(relativeSizeSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSpannable.setSpan(colorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemSp.description = spSpannable;
        items.add(itemSp);

        // 4. 深度清理
        CommonFunctionItem itemShenjj = new CommonFunctionItem();
        itemShenjj.type = 15;
        itemShenjj.title = ActivityTracker.getContext().getString(R.string.rubbish_deep_clean_title);
        itemShenjj.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
        itemShenjj.iconUri = Uri.parse("res:///2131231311");
        itemShenjj.iconRes = R.drawable.cleanresult_rec_ic_ljql;  // 深度清理图标
        
        String shenjjContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_clean);
        SpannableStringBuilder shenjjSpannable = new SpannableStringBuilder(shenjjContent);
        int shenjjEnd = shenjjSpannable.length();
        // The deep-clean card also uses the shared tip string with the last-four-character range.
        int shenjjNumStart = shenjjEnd - 4;
        shenjjSpannable.setSpan(relativeSizeSpan, Math.max(shenjjNumStart, 0), shenjjEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shenjjSpannable.setSpan(colorSpan, Math.max(shenjjNumStart, 0), shenjjEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shenjjSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(shenjjNumStart, 0), shenjjEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemShenjj.description = shenjjSpannable;
        items.add(itemShenjj);

        // 5. 病毒查杀
        CommonFunctionItem itemBd = new CommonFunctionItem();
        itemBd.type = 10;
        itemBd.title = ActivityTracker.getContext().getString(R.string.virus_clean_title);
        itemBd.actionText = ActivityTracker.getContext().getString(R.string.goto_scan);
        itemBd.iconUri = Uri.parse("res:///2131231285");
        itemBd.iconRes = R.drawable.cleanresult_rec_ic_bdcs;
        
        String bdContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_virus);
        SpannableStringBuilder bdSpannable = new SpannableStringBuilder(bdContent);
        int bdEnd = bdSpannable.length();
        // This run starts seven characters before the end and is two characters long. For a
        // 15-character string, bdNumStart is 8, characters 8 and 9 are styled, and the final five
        // stay plain.
        int bdNumStart = bdEnd - 7;
        bdSpannable.setSpan(relativeSizeSpan, Math.max(bdNumStart, 0), Math.max(bdNumStart + 2, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bdSpannable.setSpan(colorSpan, Math.max(bdNumStart, 0), Math.max(bdNumStart + 2, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bdSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(bdNumStart, 0), Math.max(bdNumStart + 2, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemBd.description = bdSpannable;
        items.add(itemBd);

        // 6. 视频清理
        CommonFunctionItem itemSpwl = new CommonFunctionItem();
        itemSpwl.type = 4;
        itemSpwl.title = ActivityTracker.getContext().getString(R.string.clear_over_tool_video_clean_title);
        itemSpwl.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
        itemSpwl.iconUri = Uri.parse("res:///2131231293");
        itemSpwl.iconRes = R.drawable.cleanresult_rec_ic_sp;
        
        String spwlContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_video);
        SpannableStringBuilder spwlSpannable = new SpannableStringBuilder(spwlContent);
        int spwlEnd = spwlSpannable.length();
        // Styles the last six characters: a 12-character text gives the range 6 to 12.
        int spwlNumStart = spwlEnd - 6;
        spwlSpannable.setSpan(relativeSizeSpan, Math.max(spwlNumStart, 0), spwlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spwlSpannable.setSpan(colorSpan, Math.max(spwlNumStart, 0), spwlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spwlSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(spwlNumStart, 0), spwlEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemSpwl.description = spwlSpannable;
        items.add(itemSpwl);

        // 7. 隐私痕迹
        CommonFunctionItem itemYshj = new CommonFunctionItem();
        itemYshj.type = 13;
        itemYshj.title = ActivityTracker.getContext().getString(R.string.privacy_traces_clean);
        itemYshj.actionText = ActivityTracker.getContext().getString(R.string.goto_scan);
        itemYshj.iconUri = Uri.parse("res:///2131232215");
        itemYshj.iconRes = R.drawable.cleanresult_rec_ic_yshj;
        
        String yshjContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_privacy_traces);
        SpannableStringBuilder yshjSpannable = new SpannableStringBuilder(yshjContent);
        // Uses the same fixed four-character prefix rule as the patch clean card, with no clamp on
        // the end.
        yshjSpannable.setSpan(relativeSizeSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yshjSpannable.setSpan(colorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yshjSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemYshj.description = yshjSpannable;
        items.add(itemYshj);

        // 8. 隐私泄露风险
        CommonFunctionItem itemYsxf = new CommonFunctionItem();
        itemYsxf.type = 14;
        itemYsxf.title = ActivityTracker.getContext().getString(R.string.privacy_leakage_risk_repair);
        itemYsxf.actionText = ActivityTracker.getContext().getString(R.string.goto_scan);
        itemYsxf.iconUri = Uri.parse("res:///2131232215");
        itemYsxf.iconRes = R.drawable.cleanresult_rec_ic_ysxf;
        
        String ysxfContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_leakage_risk);
        SpannableStringBuilder ysxfSpannable = new SpannableStringBuilder(ysxfContent);
        // Only the first two characters are styled, and the string must be at least two characters
        // long.
        ysxfSpannable.setSpan(relativeSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ysxfSpannable.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ysxfSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemYsxf.description = ysxfSpannable;
        items.add(itemYsxf);

        // 9. 网络优化
        CommonFunctionItem itemNet = new CommonFunctionItem();
        itemNet.type = 28;
        itemNet.title = ActivityTracker.getContext().getString(R.string.net_speed_test_title);
        itemNet.actionText = ActivityTracker.getContext().getString(R.string.goto_opt);
        itemNet.iconUri = Uri.parse("res:///2131232215");
        itemNet.iconRes = R.drawable.cleanresult_rec_ic_net;
        
        String netContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_net_speed_opt);
        SpannableStringBuilder netSpannable = new SpannableStringBuilder(netContent);
        int netEnd = netSpannable.length();
        // Styles the final two characters: a 10-character text gives the range 8 to 10.
        int netNumStart = netEnd - 2;
        netSpannable.setSpan(relativeSizeSpan, Math.max(netNumStart, 0), netEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        netSpannable.setSpan(colorSpan, Math.max(netNumStart, 0), netEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        netSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(netNumStart, 0), netEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemNet.description = netSpannable;
        items.add(itemNet);

        // 10. 延迟优化
        CommonFunctionItem itemMhout = new CommonFunctionItem();
        itemMhout.type = 18;
        itemMhout.title = ActivityTracker.getContext().getString(R.string.lag_optimize_clean);
        itemMhout.actionText = ActivityTracker.getContext().getString(R.string.goto_scan);
        itemMhout.iconUri = Uri.parse("res:///2131232215");
        itemMhout.iconRes = R.drawable.cleanresult_rec_ic_yshj;
        
        String mhoutContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_lag_optimize);
        SpannableStringBuilder mhoutSpannable = new SpannableStringBuilder(mhoutContent);
        // Styles the first three characters, so the localized text must be at least that long.
        mhoutSpannable.setSpan(relativeSizeSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mhoutSpannable.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mhoutSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemMhout.description = mhoutSpannable;
        items.add(itemMhout);

        // 11. 图片清理
        CommonFunctionItem itemTp = new CommonFunctionItem();
        itemTp.type = 6;
        itemTp.title = ActivityTracker.getContext().getString(R.string.clear_over_tool_pic_clean_title);
        itemTp.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
        itemTp.iconUri = Uri.parse("res:///2131231333");
        itemTp.iconRes = R.drawable.cleanresult_rec_ic_tp;
        
        String tpContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_pic);
        SpannableStringBuilder tpSpannable = new SpannableStringBuilder(tpContent);
        int tpEnd = tpSpannable.length();
        // Here the range is counted from the start, and Math.min clamps the end. A 4-character
        // text is styled over 0 to 4, and a 30-character text over 0 to 6.
        tpSpannable.setSpan(relativeSizeSpan, 0, Math.min(6, tpEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tpSpannable.setSpan(colorSpan, 0, Math.min(6, tpEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tpSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(6, tpEnd), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemTp.description = tpSpannable;
        items.add(itemTp);

        // 12. CPU降温
        CommonFunctionItem itemJw = new CommonFunctionItem();
        itemJw.type = 7;
        itemJw.title = ActivityTracker.getContext().getString(R.string.resident_notification_cpu_cool);
        itemJw.actionText = ActivityTracker.getContext().getString(R.string.goto_cpu_clean);
        itemJw.iconUri = Uri.parse("res:///2131231330");
        itemJw.iconRes = R.drawable.cleanresult_rec_ic_cpujw;
        
        String jwContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_cpu);
        SpannableStringBuilder jwSpannable = new SpannableStringBuilder(jwContent);
        int jwEnd = jwSpannable.length();
        // Styles the last six characters, using the same scheme as the video card.
        int jwNumStart = jwEnd - 6;
        jwSpannable.setSpan(relativeSizeSpan, Math.max(jwNumStart, 0), jwEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jwSpannable.setSpan(colorSpan, Math.max(jwNumStart, 0), jwEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jwSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(jwNumStart, 0), jwEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemJw.description = jwSpannable;
        items.add(itemJw);

        // 13. 安装包清理
        CommonFunctionItem itemAzb = new CommonFunctionItem();
        itemAzb.type = 3;
        itemAzb.title = ActivityTracker.getContext().getString(R.string.clear_over_tool_apk_clean_title);
        itemAzb.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
        itemAzb.iconUri = Uri.parse("res:///2131231284");
        itemAzb.iconRes = R.drawable.cleanresult_rec_ic_azb;
        
        String azbContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_apk);
        SpannableStringBuilder azbSpannable = new SpannableStringBuilder(azbContent);
        int azbEnd = azbSpannable.length();
        // Starts seven characters from the end and spans five. A 20-character text gives
        // azbNumStart 13 and styles 13 to 18, leaving the last two characters plain.
        int azbNumStart = azbEnd - 7;
        azbSpannable.setSpan(relativeSizeSpan, Math.max(azbNumStart, 0), Math.max(azbNumStart + 5, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        azbSpannable.setSpan(colorSpan, Math.max(azbNumStart, 0), Math.max(azbNumStart + 5, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        azbSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(azbNumStart, 0), Math.max(azbNumStart + 5, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemAzb.description = azbSpannable;
        items.add(itemAzb);

        // 14. 超级省电
        CommonFunctionItem itemCqsd = new CommonFunctionItem();
        itemCqsd.type = 8;
        itemCqsd.title = ActivityTracker.getContext().getString(R.string.resident_notification_super_power);
        itemCqsd.actionText = ActivityTracker.getContext().getString(R.string.goto_power_clean);
        itemCqsd.iconUri = Uri.parse("res:///2131231289");
        itemCqsd.iconRes = R.drawable.cleanresult_rec_ic_cqsd;
        
        String cqsdContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_super_power);
        SpannableStringBuilder cqsdSpannable = new SpannableStringBuilder(cqsdContent);
        int cqsdEnd = cqsdSpannable.length();
        // Styles all of the final seven characters, unlike the virus and package cards, whose runs
        // stop before the end of the string.
        int cqsdNumStart = cqsdEnd - 7;
        cqsdSpannable.setSpan(relativeSizeSpan, Math.max(cqsdNumStart, 0), cqsdEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cqsdSpannable.setSpan(colorSpan, Math.max(cqsdNumStart, 0), cqsdEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cqsdSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(cqsdNumStart, 0), cqsdEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemCqsd.description = cqsdSpannable;
        items.add(itemCqsd);

        // 15. 微信清理（检测到安装微信时）
        if (CommonToolsHelper.isWeChatInstalled()) {
            CommonFunctionItem itemWx = new CommonFunctionItem();
            itemWx.type = 2;
            itemWx.title = ActivityTracker.getContext().getString(R.string.clear_over_tool_weChat_clean_title);
            itemWx.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
            itemWx.iconUri = Uri.parse("res:///2131231339");
            itemWx.iconRes = R.drawable.cleanresult_rec_ic_wx;
            
            String wxContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_wechat);
            SpannableStringBuilder wxSpannable = new SpannableStringBuilder(wxContent);
            int wxEnd = wxSpannable.length();
            // The run begins ten characters from the end and covers four: a 25-character text
            // gives 15 to 19, leaving six trailing characters plain.
            int wxNumStart = wxEnd - 10;
            wxSpannable.setSpan(relativeSizeSpan, Math.max(wxNumStart, 0), Math.max(wxNumStart + 4, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wxSpannable.setSpan(colorSpan, Math.max(wxNumStart, 0), Math.max(wxNumStart + 4, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wxSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(wxNumStart, 0), Math.max(wxNumStart + 4, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemWx.description = wxSpannable;
            items.add(itemWx);
        }

        // 16. QQ清理（检测到安装QQ时）
        if (CommonToolsHelper.isQqInstalled()) {
            CommonFunctionItem itemQq = new CommonFunctionItem();
            itemQq.type = 9;
            itemQq.title = ActivityTracker.getContext().getString(R.string.qq_clean_title);
            itemQq.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
            itemQq.iconUri = Uri.parse("res:///2131231323");
            itemQq.iconRes = R.drawable.cleanresult_rec_ic_qq;
            
            String qqContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_qq);
            SpannableStringBuilder qqSpannable = new SpannableStringBuilder(qqContent);
            int qqEnd = qqSpannable.length();
            // The run begins twelve characters from the end and covers six: a 30-character text
            // gives 18 to 24, leaving six trailing characters plain.
            int qqNumStart = qqEnd - 12;
            qqSpannable.setSpan(relativeSizeSpan, Math.max(qqNumStart, 0), Math.max(qqNumStart + 6, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            qqSpannable.setSpan(colorSpan, Math.max(qqNumStart, 0), Math.max(qqNumStart + 6, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            qqSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(qqNumStart, 0), Math.max(qqNumStart + 6, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemQq.description = qqSpannable;
            items.add(itemQq);
        }

        // 17. 通知栏开启功能（未开启时）
        if (!isNotificationEnabled()) {
            CommonFunctionItem itemTz = new CommonFunctionItem();
            itemTz.type = 1;
            itemTz.title = ActivityTracker.getContext().getString(R.string.notification_clean);
            itemTz.actionText = ActivityTracker.getContext().getString(R.string.goto_clean);
            itemTz.iconUri = Uri.parse("res:///2131231334");
            itemTz.iconRes = R.drawable.cleanresult_rec_ic_tz;
            
            String tzContent = ActivityTracker.getContext().getString(R.string.common_functions_tip_notify);
            SpannableStringBuilder tzSpannable = new SpannableStringBuilder(tzContent);
            int tzEnd = tzSpannable.length();
            // Styles four characters starting six from the end: a 16-character text gives 10 to
            // 14, leaving the last two plain.
            int tzNumStart = tzEnd - 6;
            tzSpannable.setSpan(relativeSizeSpan, Math.max(tzNumStart, 0), Math.max(tzNumStart + 4, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tzSpannable.setSpan(colorSpan, Math.max(tzNumStart, 0), Math.max(tzNumStart + 4, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tzSpannable.setSpan(new StyleSpan(Typeface.BOLD), Math.max(tzNumStart, 0), Math.max(tzNumStart + 4, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemTz.description = tzSpannable;
            items.add(itemTz);
        }

        // Appended unconditionally after every conditional card, so the Wi-Fi card is always the
        // last element of the list.
        CommonFunctionItem itemWifi = new CommonFunctionItem();
        itemWifi.type = 11;
        itemWifi.title = ActivityTracker.getContext().getString(R.string.wifi_scan_title);
        itemWifi.actionText = ActivityTracker.getContext().getString(R.string.goto_scan);
        itemWifi.iconUri = Uri.parse("res:///2131232215");
        itemWifi.iconRes = R.drawable.cleanresult_rec_ic_wifiscan;
        String wifiStr = ActivityTracker.getContext().getString(R.string.common_functions_tip_wifi);
        SpannableStringBuilder wifiSpan = new SpannableStringBuilder(wifiStr);
        int wifiEnd = wifiSpan.length();
        // Starts nine characters from the end and covers four: a 20-character text gives 11 to 15.
        int wifiStart = wifiEnd - 9;
        wifiSpan.setSpan(relativeSizeSpan, Math.max(wifiStart, 0), Math.max(wifiStart + 4, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wifiSpan.setSpan(colorSpan, Math.max(wifiStart, 0), Math.max(wifiStart + 4, 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wifiSpan.setSpan(new StyleSpan(Typeface.BOLD), Math.max(wifiStart, 0), Math.max(wifiStart + 4, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemWifi.description = wifiSpan;
        items.add(itemWifi);

        return items;
    }

    /**
     * Packs three fields into one int: bit 31 takes the lowest bit of status, bits 8 and up take
     * type, and bits 0 to 7 take score. The OR does no masking, so the getters return the original
     * type and score only when both are in 0 to 255; a score above 255 overlaps the type bits.
     * Example: packItem(5, 80, 1) is 0x80000550, which is negative because bit 31 is set.
     */
    public static int packItem(int type, int score, int status) {
        return (status << 31) | (type << 8) | score;
    }

    /**
     * Shifts the type down to the low byte and masks it. The mask is needed because >> is
     * arithmetic: 0x80000550 >> 8 is 0xFF800005, and only & 0xFF yields 5.
     */
    public static int getType(int packedValue) {
        return (packedValue >> 8) & 0xFF;
    }

    /**
     * Reads the low byte, so 0x80000550 gives 80 whatever the status and type are.
     */
    public static int getScore(int packedValue) {
        return packedValue & 0xFF;
    }

    /**
     * An arithmetic shift by 31 gives -1 when bit 31 is set, and the mask turns that into 1, so
     * the result is always 0 or 1.
     */
    public static int getTaskStatus(int packedValue) {
        return (packedValue >> 31) & 0x1;
    }
}
