/*
 * Holds one local image path; it is Serializable so it can be put in an Intent or Bundle.
 */
package com.mivotra.yy.widget.tool.selectphoto;

import java.io.Serializable;

/**
 * 选中的一张本地图片
 */
public class ImageItem implements Serializable {

	public String imagePath;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
