package com.mivotra.yy.widget.Listener;

/**
 * Adapters call back to their screen through this. The tag picks the action, using the values 1000
 * to 1012. No constant uses 1003.
 */
public interface AdapterReturnListener {
	
	public static final int MY_TAG_RETURN = 1000;
	public static final int SUBMIT_TAG_RETURN = 1001;
	public static final int SET_MY_TAG = 1002;
	
	public static final int TEL_DOC_RETURN = 1004;  //电话咨询  列表返回
	public static final int TEL_DOC_CERT_SELECT_RETURN = 1005;  //电话咨询   返回选择的证书
	public static final int Member_Select_Sex_Return = 1006;  //选择性别
	public static final int Member_TakePhoto_Return = 1007;  //拍照
	public static final int LOCATION_CODE = 1008;  //定位参数
	public static final int QUERY_NEAR_HOS_MORE = 1009;  //定位附近 附近医院更多
	public static final int QUERY_NEAR_DOC_MORE = 1010;  //定位附近 附近医生更多
	public static final int QUERY_NEAR_PHARMACY_MORE = 1011;  //定位附近 医药馆更多
	public static final int HUANYOU_ADD_TAG      = 1012;
	
	/**
	 * 
	 * @param tag  TAG显示在哪个界面的标识
	 * @param position pisition 对应list的位置
	 */
	void execute(int tag,int position);

}
