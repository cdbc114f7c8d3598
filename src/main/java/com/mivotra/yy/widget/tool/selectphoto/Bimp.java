/*
 * Static list of picked ImageItems, shared between the picker screen and the preview screen.
 */
package com.mivotra.yy.widget.tool.selectphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选中或要预览的图片, 由发起的界面读取后清空
 */
public class Bimp {

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

}
