// Stand-in for the city list module's CityCache: the city last picked in AddCityMainActivity.
package com.liucanwen.citylist.cache;

public class CityCache {

	/** The picked city's name; callers reset it to "" once they have used it. */
	public static String selectCity = "";
}
