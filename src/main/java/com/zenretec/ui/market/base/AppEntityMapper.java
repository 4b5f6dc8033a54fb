package com.zenretec.ui.market.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.data.model.AbsListAppEntity;
import com.melrevik.data.model.AbsListAppEntity2;
import com.melrevik.data.model.App;
import com.melrevik.data.model.HistoryVersionEntity;
import com.melrevik.data.model.ListAppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * AppModel实体转换工具
 */
public class AppEntityMapper {

    /**
     * Transform a {@link HistoryVersionEntity} into an {@link App}.
     * 
     * @param entity Object to be transformed.
     * @return {@link App}.
     */
    @NonNull
    private App convertHistoryEntity(@NonNull HistoryVersionEntity entity) {
        // Field mapping is layered: History, then Abs, then Abs2, then List. Each step fills its
        // own fields on the App from the step before it. Despite @NonNull, a null entity yields an
        // App with default fields.
        App app = new App();
        if (entity != null) {
            app.sid = entity.softId;
            app.title = entity.title;
            app.version = entity.version;
            app.packageName = entity.packageName;
            app.versionCode = entity.versionCode;
            app.fileLength = entity.fileLength;
            app.url = entity.url;
            app.icon = entity.icon;
            app.sysIng = entity.sysIng;
        }
        return app;
    }

    /**
     * Transform a {@link AbsListAppEntity} into an {@link App}.
     * 
     * @param entity Object to be transformed.
     * @return {@link App}.
     */
    @NonNull
    public App convertAbsEntity(@NonNull AbsListAppEntity entity) {
        App app = convertHistoryEntity(entity);
        if (entity != null) {
            app.type_id = entity.typeId;
            // Stored as text. For example, 12 becomes "12".
            app.category_id = entity.cateId + "";
            app.category_title = entity.cateTitle;
            app.totalDowns = entity.totalDown;
            app.publicDate = entity.publicDate;
            app.mark = entity.mark;
            // ListAppEntityConverter later replaces this with descText.
            app.oneword = entity.seoKey;
            app.minSDK = entity.minSDK;
            // Stored lower-cased, so "AB12" becomes "ab12". A null or empty value is copied
            // unchanged.
            if (!TextUtils.isEmpty(entity.certMd5)) {
                app.certMd5 = entity.certMd5.toLowerCase();
            } else {
                app.certMd5 = entity.certMd5;
            }
            app.seoKeyColor = entity.seoKeyColor;
            app.deltaRank = entity.deltaRank;
            app.isAd = entity.isAd;
            app.zsSoft = entity.zsSoft;
            app.softImgType = entity.softImgType;
            app.yybAd = entity.yybAd;
        }
        return app;
    }

    /**
     * Transform a {@link AbsListAppEntity2} into an {@link App}.
     * 
     * @param entity Object to be transformed.
     * @return {@link App}.
     */
    @NonNull
    public App convertAbsEntity2(@NonNull AbsListAppEntity2 entity) {
        App app = convertAbsEntity(entity);
        if (entity != null) {
            app.actType = entity.actType;
            app.actTitle = entity.actTitle;
            app.actUrl = entity.actUrl;
            app.sLabel = entity.sLabel;
            app.recomIco = entity.recomIco;
            app.giftTotal = entity.giftTotal;
            app.gifLogo = entity.gifLogo;
            app.detailH5Url = entity.detailH5Url;
        }
        return app;
    }

    /**
     * Transform a list of {@link HistoryVersionEntity} into a list of {@link App}.
     * 
     * @param entities Objects to be transformed.
     * @return list of {@link App}.
     */
    @NonNull
    public List<App> convertHistoryEntities(@NonNull List<HistoryVersionEntity> entities) {
        // A null list gives an empty list. Each element maps to one App, null elements included.
        List<App> result = new ArrayList<>();
        if (entities != null) {
            for (final HistoryVersionEntity entity : entities) {
                result.add(convertHistoryEntity(entity));
            }
        }
        return result;
    }

    /**
     * Transform a {@link ListAppEntity} into an {@link App}.
     * 
     * @param entity Object to be transformed.
     * @return {@link App}.
     */
    @NonNull
    public App convertListEntity(@NonNull ListAppEntity entity) {
        // Runs the whole chain first, so fields set here override nothing and are set last.
        App app = convertAbsEntity2(entity);
        if (entity != null) {
            app.smallimgInfo = entity.smallImg;
            app.sourceFrom = entity.sourceFrom;
            app.extraInfo = entity.extraInfo;
            app.adUrl = entity.adUrl;
            app.autoOpen = entity.autoOpen;
            app.deeplink = entity.deeplink;
            app.bigDataExtra = entity.bigDataExtra;
            app.isReportUseData = entity.isReportUseData;
            app.onlineTime = entity.onlineTime;
        }
        return app;
    }
}
