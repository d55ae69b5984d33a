/*
 * Starts one download per picture of the product in context.downProductVO, saving each under
 * sdkUrl. A local watermark setting picks both the file name prefix and the watermark_flag query
 * value. Every URL also carries the product code, the picture index and the Base64 product id. The
 * constructor resets context.files, and startLoad appends each target file in index order, so for
 * three pictures the list holds files ending _0, _1 and _2.
 */
package com.example.dadawork.modules.product;

import android.util.Base64;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.DBManager;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WritePic {
	private ProductActivity context;

	public WritePic(ProductActivity context) {
		super();
		this.context = context;
		context.files = new ArrayList<File>();
	}

	public static String sdkUrl = "/sdcard/vxt/";

	public void startLoad() {
		String code=null;
		//目录判断
		File file = new File(sdkUrl);
		if (!file.exists()) {
			file.mkdir();
		}	
		//本地水印判断
		boolean isWatermark=false;
		DBManager db = new DBManager(context);
		String  hasWaterMarkOpen=db.hasWaterMarkOpen();
		// Watermarking is enabled only when the stored value is exactly the string "true".
		if(hasWaterMarkOpen.equals("true")){
			isWatermark=true;
		}
		for (int i = 0; i < context.downProductVO.getPicture_count(); i++) {
			InterfaceVO inter = Interfaces.get(
					InterfaceEnum.DOWNLOAD_PIC.toString(), context);
			String urlStr = Interfaces.getInterfaceUrl("https"
					.equals(inter.getProtocol()), inter.getUrl());
			String pid=null;
			try {
				// NO_WRAP keeps the encoded id on one line so it fits in a query value; on an
				// encoding error pid stays null.
				pid=Base64.encodeToString(context.downProductVO.getId().getBytes("utf-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			File imageFile=null;
			if(isWatermark){
				//有水印
				imageFile = new File(sdkUrl+"sy_yes_"+context.downProductVO.getHolder()+context.downProductVO.getId()+"_"+i+".jpg");
				urlStr=urlStr+"?code="+context.downProductVO.getCode()+"&name="+i+"&watermark_flag=true&type=0&pid="+pid;
			}else{
				//没有水印
				imageFile = new File(sdkUrl+"sy_no_"+context.downProductVO.getHolder()+context.downProductVO.getId()+"_"+i+".jpg");
				code=context.downProductVO.getCode();
				urlStr=urlStr+"?code="+code+"&name="+i+"&watermark_flag=false&type=0&pid="+pid;
			}
			ImagerLoad il = new ImagerLoad(imageFile, urlStr, context);
			context.files.add(imageFile);
			il.start();
		}
	}
}
