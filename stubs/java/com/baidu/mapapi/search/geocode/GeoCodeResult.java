// Stand-in for the Baidu search SDK's GeoCodeResult; this stand-in does no forward geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
