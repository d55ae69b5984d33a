/*
 * Builds one download request per picture of the activity's downPersonProductVO and hands each to
 * its own PersionImagerLoad, started at once. The watermark setting read from DBManager picks both
 * the local file name prefix and the watermark_flag query value. Every target File is appended to
 * files in picture order, whether or not its download has finished.
 */
package com.example.dadawork.modules.product.person;

import android.util.Base64;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.DBManager;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PersonWritePic {
	private PersonProductActivity context;
	// 保存下载文件
	public static String sdkUrl = "/sdcard/vxt/";

	public PersonWritePic(PersonProductActivity context) {
		this.context = context;
	}

	/**
	 * Grows by one entry per picture on every startLoad call and is never cleared here, so a
	 * second call appends a second set.
	 */
	public List<File> files = new ArrayList<File>();

	public void startLoad() {
		File file = new File(sdkUrl);
		if (!file.exists()) {
			file.mkdir();
		}
		DBManager db = new DBManager(context);
		String isWatermark = db.hasWaterMarkOpen();

		String uid = null;
		// Holder and product id are sent Base64-encoded with NO_WRAP, so the values carry no line
		// breaks into the query string.
		try {
			uid = Base64.encodeToString(context.downPersonProductVO.getHolder()
					.getBytes("utf-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With a picture count of 3, indices 0, 1 and 2 yield files such as
		// sy_no_<holder><id>_0.jpg and name=0, 1 and 2; a count of 0 starts nothing.
		for (int i = 0; i < context.downPersonProductVO.getPictureCount(); i++) {
			InterfaceVO inter = Interfaces.get(
					InterfaceEnum.DOWNLOAD_PIC.toString(), context);
			String pid = null;
			try {
				pid = Base64.encodeToString(context.downPersonProductVO.getId()
						.getBytes("utf-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String urlStr = Interfaces.getInterfaceUrl("https".equals(inter
					.getProtocol()), inter.getUrl());
			File imageFile = null;
			// The sy_yes_ and sy_no_ prefixes keep watermarked and plain copies of the same
			// picture apart on disk.
			if (isWatermark.equals("true")) {
				imageFile = new File(sdkUrl + "sy_yes_"
						+ context.downPersonProductVO.getHolder()
						+ context.downPersonProductVO.getId() + "_" + i
						+ ".jpg");
				urlStr += "?code=" + context.downPersonProductVO.getCode()
						+ "&uid=" + uid + "&name=" + i
						+ "&watermark_flag=true&private_product_flag=true&pic_path="
						+ context.downPersonProductVO.getPicturePath()
						+ "&source="
						+ context.downPersonProductVO.getSource() + "&pid="
						+ pid + "&type=1"+"&parentId="+context.downPersonProductVO.getPid();
			} else {
				imageFile = new File(sdkUrl + "sy_no_"
						+ context.downPersonProductVO.getHolder()
						+ context.downPersonProductVO.getId() + "_" + i
						+ ".jpg");
				urlStr += "?code=" + context.downPersonProductVO.getCode()
						+ "&uid=" + uid + "&name=" + i
						+ "&watermark_flag=false&private_product_flag=true&pic_path="
						+ context.downPersonProductVO.getPicturePath()
						+ "&source="
						+ context.downPersonProductVO.getSource() + "&type=1"
						+ "&pid=" + pid+"&parentId="+context.downPersonProductVO.getPid();
			}

			PersionImagerLoad il = new PersionImagerLoad(imageFile, urlStr,
					context);
			il.start();
			files.add(imageFile);
		}
	}
}
