package com.example.dadawork.modules.find;

import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.server.InterfaceEnum;

/**
 * UploadActivity for a find: the pictures go through FindCompressThread and the find is added
 * with ADD_PICPRODUCT.
 */
public class UploadFindActivity extends UploadActivity {

	@Override
	protected void startCompress() {
		new FindCompressThread(this).start();
	}

	@Override
	protected InterfaceEnum getAddInterface() {
		return InterfaceEnum.ADD_PICPRODUCT;
	}
}
