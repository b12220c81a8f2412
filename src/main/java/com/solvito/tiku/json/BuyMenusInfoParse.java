/*
 * Turns a JSON reply into a list of menu entries, each carrying an item id, type and name.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.BuyMenusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyMenusInfoParse {
	private String error;


	public BuyMenusInfoParse() {

	}

	public String getError() {
		return error;
	}


	public List<BuyMenusInfo> parser(String jsonString) {
		if (TextUtils.isEmpty(jsonString))
			return null;
		try {
			JSONObject json = new JSONObject(jsonString);
			// Success is an S value of 1; any other status, a missing Menus array or a parse error
			// falls through to return null.
			if (json.optInt("S") == 1) {
				JSONArray array = json.getJSONArray("Menus");
				List<BuyMenusInfo> infos = new ArrayList<BuyMenusInfo>();
				for (int i = 0; i < array.length(); i++) {
					BuyMenusInfo info = new BuyMenusInfo();
					JSONObject item = array.getJSONObject(i);
					// Missing item fields default to 0 or an empty string through the opt getters
					// instead of failing.
					info.setItemId(item.optInt("ItemId"));
					info.setItemType(item.optInt("ItemType"));
					info.setItemName(item.optString("ItemName"));
					infos.add(info);
				}
				return infos;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
