/*
 * Holds the upload kind and the picked pictures as file paths, in pick order. UploadActivity
 * measures progress against the size of drr.
 */
package com.example.dadawork.modules.upload;

import java.util.ArrayList;
import java.util.List;

public class UploadData {
	/**
	 * 1: a product, 2: a private product.
	 */
	public int switchType;
	public List<ImageItem> drr = new ArrayList<ImageItem>();

	public static class ImageItem {
		public String imagePath;

		public ImageItem(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
