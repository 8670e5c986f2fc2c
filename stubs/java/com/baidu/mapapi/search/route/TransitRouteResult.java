// Stand-in for the Baidu search SDK (written from the app's calls): never produced, as the app plans only driving routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
