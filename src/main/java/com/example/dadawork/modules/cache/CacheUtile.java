/*
 * Static in-memory cache of the login and base data, backed by the application's SharedPreferences
 * JSON. The login is read from preferences once and then kept until setLoginVO or saveLoginVO
 * replaces it. Base data is read from preferences on every call but parsed again only when its
 * JSON text differs. The lookups filter base data by city id or resolve a product's property
 * value.
 */
package com.example.dadawork.modules.cache;

import android.content.Context;

import com.easemob.chatuidemo.MyApplication;
import com.google.gson.Gson;
import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.PrdTypePropValueVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.vo.BaseDataVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The login and the base data, kept in memory and saved as JSON by the application.
 */
public class CacheUtile {
	private static LoginVO loginVO;
	private static String baseDataJson;
	private static BaseDataVO baseData;

	public static LoginVO getLoginVO(Context context) {
		// Loaded on first read. With nothing saved, Gson returns null, so the next call tries
		// preferences again.
		if (loginVO == null) {
			loginVO = new Gson().fromJson(app(context).getSharedObject("loginVO", "loginVO"), LoginVO.class);
		}
		return loginVO;
	}

	public static void setLoginVO(LoginVO vo) {
		loginVO = vo;
	}

	public static void saveLoginVO(Context context, LoginVO vo) {
		loginVO = vo;
		app(context).savaSharedObject("loginVO", "loginVO", vo);
	}

	/**
	 * Parsed again whenever the saved JSON changes, so a new login's base data is never stale.
	 */
	public static BaseDataVO getBaseData(Context context) {
		String json = app(context).getSharedObject("baseData", "baseData");
		// Comparing the text avoids parsing again: the same JSON twice returns the same object,
		// and null JSON always gives null.
		if (json == null || !json.equals(baseDataJson)) {
			baseData = new Gson().fromJson(json, BaseDataVO.class);
			baseDataJson = json;
		}
		return baseData;
	}

	public static List<BazaarVO> getBazaarByCid(Context context, String cid) {
		List<BazaarVO> result = new ArrayList<BazaarVO>();
		for (BazaarVO bazaar : getBaseData(context).getBazaars()) {
			// Keeps base-data order; a cid that matches no bazaar yields an empty list.
			if (bazaar.getCid().equals(cid)) {
				result.add(bazaar);
			}
		}
		return result;
	}

	public static PrdTypePropValueVO getPropValueVo(Context context, ProductPropRelativeVO relative) {
		// The property is found by the relative's prop_id, then its values are scanned by id; the
		// result is null when none matches.
		PrdTypePropVO property = getBaseData(context).getProperties().get(relative.getProp_id());
		for (PrdTypePropValueVO value : property.getValues()) {
			if (value.getId().equals(relative.getProp_value_id())) {
				return value;
			}
		}
		return null;
	}

	private static MyApplication app(Context context) {
		return (MyApplication) context.getApplicationContext();
	}
}
