/*
 * Mirrors the promotion JSON's shape: the root object's crossPromotion field holds a crossApps
 * array, read into a list of CrossAppsModel entries.
 */
package com.zalsaren.photoframes.custom;

import java.util.List;

/**
 * The promotion JSON that AppsRetriever caches under "promo_apps".
 */
public class ResponseModel {

    private CrossPromotion crossPromotion;

    public CrossPromotion getCrossPromotion() {
        return crossPromotion;
    }

    public static class CrossPromotion {

        private List<CrossAppsModel> crossApps;

        public List<CrossAppsModel> getCrossApps() {
            return crossApps;
        }
    }
}
