/*
 * Adds nothing to SimpleImageLoadingListener, so each callback keeps its empty default.
 */
package com.example.dadawork.utils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
}
