// Stand-in for the Baidu search SDK, which is not served: a POI detail/indoor result (never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
