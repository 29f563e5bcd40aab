/*
 * Builds the downloadable-map tree of states, countries and cities from a language-specific JSON
 * asset. It then adds a voice-guidance state that lists each missing TTS package. getTotalCity
 * records the package name used by the TTS checks and fills the shared allWordCity and
 * showWordCity, each from its own getJson call and only while still null. Each getJson call clears
 * and refills the static list returned by getCityList. jsonToArray is a separate string helper
 * that wraps the value after a key in array brackets.
 */
package com.common.download;

import android.content.res.AssetManager;

import com.common.CommonApplication;
import com.common.beans.CityItemInfo;
import com.common.beans.Country;
import com.common.beans.State;
import com.common.beans.WordCity;
import com.common.utils.CommonConstant;
import com.common.utils.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson {

	/**
	 * Set by getTotalCity; getJson passes it to the TTS checks, and it stays null until
	 * getTotalCity has run.
	 */
	private static String basePackageName;

	/**
	 * Cleared and refilled on every getJson call, so it holds the cities of the latest parse.
	 */
	private static List<CityItemInfo> cityItemInfoList = new LinkedList<CityItemInfo>();

	/**
	 * 城市列表Json文件解析
	 */
	public static WordCity getJson(int language) {
		WordCity city = new WordCity();
		ParseJson.cityItemInfoList.clear();
		List<State> stateList = new LinkedList<State>();
		String parseStr = readJsonFile(language);
		// Any parse error jumps to the catch below before setVersion and setStateList are called.
		try {
			// Expected layout: mapList holds -version and a continent array; each continent has
			// -title and a country array; each country has -title, -id and a map array of cities.
			JSONObject jobjs = new JSONObject(parseStr);
			// 最外层城市列表
			jobjs = jobjs.getJSONObject("mapList");
			String version = jobjs.getString("-version");

			// 获取州列表
			String stateName;
			JSONArray sjary = jobjs.getJSONArray("continent");
			for (int i = 0; i < sjary.length(); i++) {
				State state = new State();
				JSONObject country = (JSONObject) sjary.get(i);
				stateName = country.getString("-title");

				// 获取国家列表合集
				JSONArray objary = country.getJSONArray("country");
				String cityCountry;

				String countryIcon;
				int countryId;
				// 获取国家列表
				List<Country> countryList = new LinkedList<Country>();
				for (int j = 0; j < objary.length(); j++) {
					Country countryModel = new Country();
					JSONObject job = (JSONObject) objary.get(j);

					cityCountry = job.getString("-title");
					String idStr = job.getString("-id");

					// The icon name comes from the id, e.g. id 86 gives country_86.png.
					countryIcon = "country_" + idStr + ".png";

					countryId = Integer.parseInt(idStr);

					// 获取城市列表合集
					JSONArray cityary = job.getJSONArray("map");
					String cityTitle;
					int cityId;

					// 获取城市列表
					List<CityItemInfo> cityItemInfoList = new LinkedList<CityItemInfo>();
					for (int k = 0; k < cityary.length(); k++) {
						CityItemInfo cityItemInfo = new CityItemInfo();

						JSONObject job2 = (JSONObject) cityary.get(k);
						String cid = job2.getString("-id");

						cityId = Integer.parseInt(cid);

						// Entries with id -1 stay blank and are left out of the country's list
						// and of the static list.
						if (cityId != -1) {
							cityTitle = job2.getString("-title");
							cityItemInfo.setTitle(cityTitle);
							// optString returns an empty string when the attribute is absent,
							// whereas getString throws.
							String navigationsize = job2.optString("-navsize");
							cityItemInfo.setMapSize(navigationsize);
							String continent = job2.optString("-continent");
							cityItemInfo.setContinent(continent);
							String citylist = job2.optString("-citylist");
							cityItemInfo.setCityList(citylist);
							cityItemInfo.setCityId(cityId);
							cityItemInfo.setContinent("100000001");
							cityItemInfoList.add(cityItemInfo);
							ParseJson.cityItemInfoList.add(cityItemInfo);
						}
					}

					countryModel.setCountryId(countryId);
					countryModel.setCountryIcon(countryIcon);
					countryModel.setCountryName(cityCountry);
					countryModel.setCityItemInfoList(cityItemInfoList);
					countryList.add(countryModel);
				}
				state.setStateName(stateName);
				state.setCountryList(countryList);
				stateList.add(state);
			}

			city.setVersion(version);
			city.setStateList(stateList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (city != null) {
			State ttsState = new State();
			ttsState.setStateName(CommonApplication.mContext.getString(R.string.sNavigationTTS));
			// All TTS entries share this one empty city list.
			List<CityItemInfo> cityItemInfos = new LinkedList<CityItemInfo>();
			List<Country> countries = new LinkedList<Country>();
			// A voice package is listed only when isTTSAvailable reports it missing.
			boolean chineseTTS = DownloadMapUtils.isTTSAvailable("Chinese", basePackageName);
			if (chineseTTS == false) {
				Country chinestCountry = new Country();
				chinestCountry.setCountryName(CommonApplication.mContext.getString(R.string.sChineseNavigationTTS));
				chinestCountry.setCountryId(CommonConstant.CHINAESE_TTS_ID);
				chinestCountry.setCountryIcon("preference_navigation_guidance");
				chinestCountry.setCityItemInfoList(cityItemInfos);
				chinestCountry.setTTS(true);
				chinestCountry.setMapSize(30);
				countries.add(chinestCountry);
			}

			boolean englishTTS = DownloadMapUtils.isTTSAvailable("English", basePackageName);
			if (englishTTS == false) {
				Country englisTTS = new Country();
				englisTTS.setCountryName(CommonApplication.mContext.getString(R.string.sEnglishNavigationTTS));
				englisTTS.setCountryId(CommonConstant.ENGLISH_TTS_ID);
				englisTTS.setCountryIcon("preference_navigation_guidance");
				englisTTS.setCityItemInfoList(cityItemInfos);
				englisTTS.setTTS(true);
				englisTTS.setMapSize(40);
				countries.add(englisTTS);
			}

			boolean isfrenchTTS = DownloadMapUtils.isTTSAvailable("French", basePackageName);
			if (isfrenchTTS == false) {
				Country frenchTTS = new Country();
				frenchTTS.setCountryName(CommonApplication.mContext.getString(R.string.sFrenchNavigationTTS));
				frenchTTS.setCountryId(CommonConstant.FRENCH_TTS_ID);
				frenchTTS.setCountryIcon("preference_navigation_guidance");
				frenchTTS.setCityItemInfoList(cityItemInfos);
				frenchTTS.setTTS(true);
				frenchTTS.setMapSize(36);
				countries.add(frenchTTS);
			}

			ttsState.setCountryList(countries);
			// The TTS state is appended only when at least one voice package is reported missing.
			if (isfrenchTTS == true && englishTTS == true && chineseTTS == true) {
			} else {
				city.getStateList().add(ttsState);
			}
		}
		return city;
	}
	
	public static List<CityItemInfo> getCityList () {
		return cityItemInfoList;
	}

	private static String readJsonFile(int language) {
		String returnStr = null;
		AssetManager am = CommonApplication.mContext.getAssets();

		InputStream is = null;
		try {
			// The language argument indexes LANGUAGE_LIST; an out-of-range index is caught below,
			// and the method returns null.
			int nLan = CommonConstant.LANGUAGE_LIST[language];
			switch (nLan) {
			case CommonConstant.langChinese:
				is = am.open("city_list/maplist_cn.json");
				break;
			case CommonConstant.langEnglish:
				is = am.open("city_list/maplist.json");
				break;
			case CommonConstant.langFrench:
				is = am.open("city_list/maplist_fr.json");
				break;
			// Any other value falls back to maplist.json.
			default:
				is = am.open("city_list/maplist.json");
				break;
			}
			// Read as UTF-8 line by line, with a newline added after each line.
			BufferedReader bufr = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = bufr.readLine()) != null) {
				sb.append(line).append("\n");
			}
			returnStr = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return returnStr;
	}

	public static WordCity getTotalCity(String packageName,int language) {
		basePackageName = packageName;
		// The two fields come from separate parses, so they hold distinct object trees. The static
		// city list ends up holding the objects of whichever parse ran last.
		if (CommonApplication.allWordCity == null) {
			CommonApplication.allWordCity = getJson(language);
		}
		
		if (CommonApplication.showWordCity == null ) {
			CommonApplication.showWordCity = getJson(language);
		}
		return CommonApplication.allWordCity;
	}

	// Wraps a single object (or, for "confirmationNumbers", a single value) that follows the key in array brackets.
	public static String jsonToArray(String sfront, String delimiter) {
		// Example with key "a": {"a":{"x":1}} becomes {"a":[{"x":1}]}. jup is {"a": and jdown is
		// {"x":1}}. The brace count returns to 0 at the first }, where "]" is inserted.
		if (sfront.contains(delimiter)) {
			try {
				int index = 0;
				for (;;) {
					index = sfront.indexOf(delimiter, index);
					// Assumes exactly one character, the colon, between the key and its value.
					int jstarti = index + delimiter.length() + 1;
					String jup = sfront.substring(0, jstarti);
					String jdown = sfront.substring(jstarti, sfront.length());
					int count = 0;
					if (index != -1) {

					} else {
						break;
					}
					// The next search starts one past this match, so the same occurrence is not
					// found again.
					index++;
					if (jdown.startsWith(" {") || jdown.startsWith("{")) {
						int i;
						// Counts braces to find where the object closes; a leading space gives
						// count 0 at i 0, which the i != 0 check passes over.
						for (i = 0; i < jdown.length(); i++) {
							if (jdown.charAt(i) == '{') {
								count++;
							} else if (jdown.charAt(i) == '}') {
								count--;
							}
							if (count == 0) {
								if (i != 0) {
									jdown = jdown.substring(0, i + 1) + "]" + jdown.substring(i + 1, jdown.length());
									break;
								} else {
									continue;
								}
							}
						}
						sfront = jup + "[" + jdown;
					}

					// For this key the next occurrence's plain value is wrapped as well. For
					// example, "confirmationNumbers":"123","b":1 becomes
					// "confirmationNumbers":["123"],"b":1.
					if (delimiter.equals("\"confirmationNumbers\"")) {
						index = sfront.indexOf(delimiter, index);
						int numbersStart = index + delimiter.length() + 1;
						jup = sfront.substring(0, numbersStart);
						jdown = sfront.substring(numbersStart, sfront.length());
						if (index != -1) {

						} else {
							break;
						}
						index++;
						// The value is already an array, so the loop moves on without changing it.
						if (jdown.startsWith(" [") || jdown.startsWith("[")) {
							continue;
						}
						int i;
						count = 1;
						// The value ends at the first comma or closing brace, and "]" is inserted
						// before that character.
						for (i = 0; i < jdown.length(); i++) {
							if (jdown.charAt(i) == ',') {
								count--;
							} else if (jdown.charAt(i) == '}') {
								count--;
							}
							if (count == 0) {
								if (i != 0) {
									jdown = jdown.substring(0, i) + "]" + jdown.substring(i, jdown.length());
									break;
								} else {
									continue;
								}
							}
						}
						sfront = jup + "[" + jdown;
					}
				}
			} catch (Exception e) {
				// on malformed input, return what has been converted so far
			}
		}
		return sfront;
	}
}
