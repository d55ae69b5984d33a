/*
 * Fetches one private product by the code in PersonProductData and shows its code, description and
 * picture count. Downloading becomes possible once personProductHandler has the product and
 * enables the button. downloadClick starts a PersonWritePic, and imageDone counts finished
 * pictures against its files list to close the dialog.
 */
package com.example.dadawork.modules.product.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.PersonProductVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 私有产品详情：按编号查询并显示，可下载其图片
 */
public class PersonProductActivity extends BaseActivity<PersonProductData> {
	/**
	 * Set by personProductHandler; it holds the product whose pictures are downloaded.
	 */
	public PersonProductVO downPersonProductVO;
	private PersonWritePic writePic;
	private int doneCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_product);
		if (data == null) {
			// The extra key "PersonProductData" matches the one PersonProductSeachActivity passes.
			data = new Gson().fromJson(getExtraString("PersonProductData"), PersonProductData.class);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("code", data.code);
		new ServerRequest<PersonProductVO>(this, InterfaceEnum.PERSON_PRODUCT_GET,
				new ServerHandler("personProductHandler", PersonProductVO.class), PersonProductVO.class).execute(param);
	}

	public void personProductHandler(JsonResultModel<PersonProductVO> result) {
		downPersonProductVO = result.getData();
		((TextView) findViewById(R.id.txtCode)).setText("编号：" + downPersonProductVO.getCode());
		((TextView) findViewById(R.id.txtDescription)).setText(downPersonProductVO.getDescription());
		((TextView) findViewById(R.id.txtCount)).setText("图片：" + downPersonProductVO.getPictureCount() + "张");
		// The button is enabled here, once the product is known.
		findViewById(R.id.btnDownload).setEnabled(true);
	}

	/**
	 * 下载图片
	 */
	public void downloadClick(View v) {
		// The counter is reset first so a second download counts from zero, and the dialog opens
		// before the loader starts.
		doneCount = 0;
		showDialog();
		writePic = new PersonWritePic(this);
		writePic.startLoad();
	}

	/**
	 * PersionImagerLoad 保存完一张图片
	 */
	public void imageDone() {
		doneCount++;
		// Equality with writePic.files.size() closes the dialog once. For two files, the second
		// call does it.
		if (doneCount == writePic.files.size()) {
			closeDialog();
			showMessage("图片已保存到" + PersonWritePic.sdkUrl);
		}
	}
}
