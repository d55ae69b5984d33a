package com.example.dadawork.modules.find;

import android.view.Display;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.FileUtils;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.IOException;

/**
 * Compresses each selected image to the screen size and starts one upload thread per image. The
 * uploads run concurrently and may finish in any order. An image that can't be compressed stops
 * the upload with a message.
 */
public class FindCompressThread extends Thread {
	private UploadFindActivity context;
	/**
	 * 构造函数
	 * @param context
	 */
	public FindCompressThread(UploadFindActivity context) {
		this.context = context;
	}

	/**
	 * 线程执行，用于压缩图片，并上传服务器
	 */
	@Override
	public void run() {
		super.run();
		int size = this.context.data.drr.size();
		// 获取屏幕信息，宽高
		Display mDisplay = this.context.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		for (int i = 0; i < size; i++) {
			String path = null;
			try {
				// 图片压缩处理
				path = FileUtils.revitionImageSize(this.context.data.drr.get(i).imagePath, W, H);
			} catch (IOException e) {
				e.printStackTrace();
				// 压缩失败，不再上传这条发现的图片
				this.context.uploadFailed("图片压缩失败");
				return;
			}
			// 上传图片,封装成文件流上传
			InterfaceVO inter = Interfaces.get(InterfaceEnum.UPLOAD_PIC.toString(), this.context);
			// The image index names the upload; for example, the third image is sent as
			// name=2.jpg.
			StringBuilder url = new StringBuilder(inter.getUrl()).append("?pid=").append(this.context.paz.getPid())
					.append("&authorizedCode=").append(this.context.paz.getCode()).append("&name=").append(i + ".jpg");
			url.append("&pic_product_flag=true");
			FindUploadThread ut = new FindUploadThread(this.context, path, url.toString());
			ut.start();
		}
	}

}
