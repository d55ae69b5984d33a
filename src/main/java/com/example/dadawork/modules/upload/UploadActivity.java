/*
 * Collects pictures picked from the gallery and a description, then uploads them as a new product.
 * uploadClick asks for a product id. createProductIdHandler stores it in paz and starts
 * CompressThread, and calcProgress counts each uploaded picture while uploadFailed reports errors.
 * When finished reaches the number of pictures, the add request goes out and addProductHandler
 * closes the screen. paz, finished and data.drr are shared between these steps.
 */
package com.example.dadawork.modules.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.upload.thread.CompressThread;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.ProductIdVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures picked from the gallery and a description: 上传 asks for a product id, CompressThread
 * uploads the pictures, and when all are up the product is added (switchType 1 a product, 2 a
 * private product).
 */
public class UploadActivity extends BaseActivity<UploadData> {
	/**
	 * The product id from the server; its pid is sent with the final add request.
	 */
	public ProductIdVO paz;
	/**
	 * Created with the activity on the UI thread, so its posts run there.
	 */
	public Handler progressHandler = new Handler();
	private TextView txtCount;
	private EditText txtDescription;
	/**
	 * Pictures uploaded so far in the current upload; reset in uploadClick.
	 */
	private int finished;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		txtCount = (TextView) findViewById(R.id.txtCount);
		txtDescription = (EditText) findViewById(R.id.txtDescription);
		if (data == null) {
			// 没有传入数据时(发现)使用空的上传数据
			data = new Gson().fromJson(getExtraString("UploadData"), UploadData.class);
			if (data == null) {
				// Without data a fresh UploadData is used, whose switchType of 0 adds a normal
				// product.
				data = new UploadData();
			}
		}
		showCount();
	}

	// 选择图片
	public void selectClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri uri = intent.getData();
			// A file URI already names a path. Other URIs, such as content ones, are copied to a
			// readable file first.
			if ("file".equals(uri.getScheme())) {
				data.drr.add(new UploadData.ImageItem(uri.getPath()));
			} else {
				try {
					data.drr.add(new UploadData.ImageItem(copyToCache(uri)));
				} catch (IOException e) {
					// On a copy failure nothing is added and the count stays as it was.
					e.printStackTrace();
				}
			}
			showCount();
		}
	}

	// 把选中的图片复制到缓存目录
	private String copyToCache(Uri uri) throws IOException {
		// createTempFile gives each picked picture its own name in the cache dir.
		File file = File.createTempFile("pic", ".jpg", getCacheDir());
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int size;
		while ((size = in.read(buf)) != -1) {
			out.write(buf, 0, size);
		}
		out.close();
		in.close();
		return file.getPath();
	}

	private void showCount() {
		txtCount.setText("已选择" + data.drr.size() + "张图片");
	}

	// 上传
	public void uploadClick(View view) {
		// Nothing is requested without pictures, so the count that calcProgress waits for is at
		// least one.
		if (data.drr.isEmpty()) {
			showMessage("请选择图片");
			return;
		}
		finished = 0;
		showDialog();
		ServerRequest<ProductIdVO> request = new ServerRequest<ProductIdVO>(this,
				InterfaceEnum.CREATE_PRODUCTID, new ServerHandler(
						"createProductIdHandler", ProductIdVO.class), ProductIdVO.class);
		request.execute();
	}

	public void createProductIdHandler(JsonResultModel<ProductIdVO> result) {
		paz = result.getData();
		startCompress();
	}

	protected void startCompress() {
		new CompressThread(this).start();
	}

	protected InterfaceEnum getAddInterface() {
		// Only switchType 2 adds a private product; 1, 0 or any other value adds a normal one.
		return data.switchType == 2 ? InterfaceEnum.PERSON_PRODUCT_ADD : InterfaceEnum.ADD_PRODUCT;
	}

	// 每上传完一张图片调用一次，全部上传完成后添加产品
	public void calcProgress() {
		finished++;
		progressDialog.setMessage("正在上传 " + finished + "/" + data.drr.size());
		// With three pictures the message reads 1/3, 2/3 and 3/3, and only the third call sends
		// the add request.
		if (finished == data.drr.size()) {
			ServerRequest<Object> request = new ServerRequest<Object>(this,
					getAddInterface(), new ServerHandler("addProductHandler",
							Object.class), Object.class);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pid", paz.getPid());
			params.put("description", txtDescription.getText().toString().trim());
			request.execute(params);
		}
	}

	// 图片压缩或上传失败：关闭进度框并提示(可在任意线程调用)
	public void uploadFailed(final String message) {
		// Posting through progressHandler lets a worker thread report a failure while the dialog
		// and the message run on the UI thread.
		progressHandler.post(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				showMessage(message);
			}
		});
	}

	public void addProductHandler(JsonResultModel<Object> result) {
		closeDialog();
		// An empty server message falls back to the default text.
		showMessage(StringUtils.isEmpty(result.getMessage()) ? "上传成功" : result.getMessage());
		finish();
	}
}
