/*
 * Fetches all picture products with one server request on creation, then fills the list in the
 * named handler. Each product becomes a row map of its first picture url, its description and a
 * line joining user name and picture count. A SimpleAdapter binds the three keys to the row views,
 * with the image loaded by ImageLoader instead of as a resource.
 */
package com.example.dadawork.modules.find;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellevan.platform.vo.PicProductVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every find: its first picture, its description, who posted it and its picture count.
 */
public class FindSeachActivity extends BaseActivity<Object> {
	private ListView lvFind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_seach);
		lvFind = (ListView) findViewById(R.id.lvFind);
		// The TypeToken keeps the generic element type that List.class would lose, so Gson can
		// build PicProductVO items.
		Type type = new TypeToken<List<PicProductVO>>() {
		}.getType();
		ServerRequest<List<PicProductVO>> request = new ServerRequest<List<PicProductVO>>(this,
				InterfaceEnum.GET_ALL_PICPRODUCT, new ServerHandler(
						"getAllPicProductHandler", type), type);
		request.execute();
	}

	public void getAllPicProductHandler(JsonResultModel<List<PicProductVO>> result) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (PicProductVO vo : result.getData()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("description", vo.getDescription());
			// For example, user "a" with 3 pictures shows "a  3张图片".
			row.put("info", vo.getUserName() + "  " + vo.getPictureCount() + "张图片");
			// A product without pictures gets a null picture entry.
			row.put("picture", vo.getPictures().isEmpty() ? null : vo.getPictures().get(0));
			rows.add(row);
		}
		lvFind.setAdapter(new SimpleAdapter(this, rows, R.layout.item_find, new String[] { "picture", "description", "info" },
				new int[] { R.id.imgFind, android.R.id.text1, android.R.id.text2 }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				ImageLoader.getInstance().displayImage(value, v);
			}
		});
	}
}
