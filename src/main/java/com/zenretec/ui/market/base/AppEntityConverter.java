/*
 * Converts list-app entities into App models: convert and convertList both call the abstract
 * convertEntity, and ListAppEntityConverter differs from BasicAppEntityConverter only in replacing
 * the mapped one-line text with the entity's descText.
 */
package com.zenretec.ui.market.base;

import com.melrevik.data.model.App;
import com.melrevik.data.model.ListAppEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class AppEntityConverter<T extends ListAppEntity> {

    public static class ListAppEntityConverter extends AppEntityConverter<ListAppEntity> {

        @Override
        protected App convertEntity(ListAppEntity entity) {
            App app = new AppEntityMapper().convertListEntity(entity);
            // The mapper already returns an empty App for a null entity, so only the descText
            // override needs this guard.
            if (entity != null) {
                app.oneword = entity.descText;
            }
            return app;
        }
    }

    public static class BasicAppEntityConverter extends AppEntityConverter<ListAppEntity> {
        @Override
        public App convertEntity(ListAppEntity entity) {
            return new AppEntityMapper().convertListEntity(entity);
        }
    }

    public App convert(T entity) {
        return convertEntity(entity);
    }

    public ArrayList<App> convertList(List<T> entities) {
        ArrayList<App> result = new ArrayList<>();
        // A null list gives an empty result, never null.
        if (entities != null) {
            for (T entity : entities) {
                result.add(convertEntity(entity));
            }
        }
        return result;
    }

    protected abstract App convertEntity(T entity);
}
