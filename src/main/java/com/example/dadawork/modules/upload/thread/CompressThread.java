/*
 * Runs off the UI thread to prepare the chosen images for upload. It reads the screen's pixel
 * width and height from the activity's default display and passes each image path with those
 * bounds to FileUtils.revitionImageSize. For each image it builds an upload address from the
 * UPLOAD_PIC interface entry and the activity's paz values, then hands the resized path and
 * address to a new UploadThread. That thread starts at once, so the loop never waits for an upload
 * to finish.
 */
package com.example.dadawork.modules.upload.thread;

import android.view.Display;

import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.FileUtils;
import com.vellevan.platform.vo.InterfaceVO;

import java.io.IOException;

/**
 * Resizes each selected image to the screen size and starts one UploadThread per image, so all
 * uploads run at the same time. An image that can't be resized stops the upload with a message.
 */
public class CompressThread extends Thread {
    private UploadActivity context;

    public CompressThread(UploadActivity context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        // The count is read once before the loop, so the loop covers only the images present at
        // this point.
        int size = context.data.drr.size();

        Display mDisplay = context.getWindowManager().getDefaultDisplay();
        int W = mDisplay.getWidth();
        int H = mDisplay.getHeight();

        for (int i = 0; i < size; i++) {
            String path = null;
            try {
                path = FileUtils.revitionImageSize(context.data.drr.get(i).imagePath, W, H);
            } catch (IOException e) {
                e.printStackTrace();
                // 压缩失败，不再上传这个产品的图片
                context.uploadFailed("图片压缩失败");
                // Returning here leaves the UploadThreads already started for earlier images
                // running, while later images are neither resized nor sent.
                return;
            }
            InterfaceVO inter = Interfaces.get(
                    InterfaceEnum.UPLOAD_PIC.toString(), context);
            StringBuilder url = new StringBuilder(inter.getUrl());
            url.append("?pid=").append(context.paz.getPid())
                    .append("&authorizedCode=").append(context.paz.getCode())
                    .append("&name=").append(i + ".jpg");
            // A switchType other than 1 or 2 adds no private_product_flag parameter at all.
            if (context.data.switchType == 1) {
                url.append("&private_product_flag=" + false);
            } else if (context.data.switchType == 2) {
                url.append("&private_product_flag=" + true);
            }
            UploadThread ut = new UploadThread(context, path, url.toString());
            ut.start();
        }
    }

}
