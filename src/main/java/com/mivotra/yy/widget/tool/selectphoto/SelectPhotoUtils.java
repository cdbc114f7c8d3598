package com.mivotra.yy.widget.tool.selectphoto;

/**
 * 相册选图的数量: 最多 maxNum 张, 本次还可以选 num 张
 */
public class SelectPhotoUtils {

	public static int maxNum = 3;
	public static int num = 3;

}
