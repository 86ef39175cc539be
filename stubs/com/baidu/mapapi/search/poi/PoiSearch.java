// Stand-in for the Baidu search SDK, which is not served: the search server can't be had, so every search
// answers RESULT_NOT_FOUND through the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound();
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound();
    }

    public void destroy() {
        listener = null;
    }

    private boolean answerNotFound() {
        final OnGetPoiSearchResultListener l = listener;
        if (l == null) return false;
        final PoiResult result = new PoiResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        new Handler(Looper.getMainLooper()).post(() -> l.onGetPoiResult(result));
        return true;
    }
}
