/*
 * Serializable profile of one user: identity, names, avatar, sex, contact details, last login,
 * region ids, counters, and relationship flags to the viewer. It also holds the user's boards,
 * posts and tags as lists. Scalar fields are strings that start as "", and counters are not
 * parsed. The list getters return the stored list itself, and the list setters replace it
 * outright, so passing null to a setter makes the matching getter return null.
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;
import com.mivotra.yy.im.bean.PostDetail;
import com.mivotra.yy.member.bean.TagDetail;
import java.util.ArrayList;
import java.util.List;

/**
 * 患友 (用户) 资料
 */
public class HuanYouDetail implements Serializable{

	private String UserId = "";
	private String PersonId = "";
	private String UserType = "";
	private String UserName = "";
	private String NickName = "";
	/**
	 * A separate nickname for chat, kept apart from NickName.
	 */
	private String IMNickName = "";
	private String ImgUrl = "";
	private String Sex = "";
	private String Mobile = "";
	private String Email = "";
	private String LastLoginTime = "";
	private String ProvinceId = "";
	private String CityId = "";
	/**
	 * The counters from here to TagNum are text and may differ from the sizes of the lists below,
	 * since nothing keeps them in step.
	 */
	private String FansCount = "";
	private String AttentCount = "";
	private String ForumNum = "";
	private String PostNum = "";
	private String TagNum = "";
	/**
	 * Relationship flags as strings, with no values defined in this class.
	 */
	private String IsAttend = "";
	private String IsMyFriend = "";
	/**
	 * Starts as an empty list so a profile with no boards can be iterated directly.
	 */
	private List<ForumDetail> MyForum = new ArrayList<ForumDetail>();
	private List<PostDetail> MyPost = new ArrayList<PostDetail>();
	private List<TagDetail> TagList = new ArrayList<TagDetail>();

	public List<ForumDetail> getMyForum() {
		return MyForum;
	}
	/**
	 * Stores the given reference with no copy and no null check.
	 */
	public void setMyForum(List<ForumDetail> myForum) {
		MyForum = myForum;
	}
	public List<PostDetail> getMyPost() {
		return MyPost;
	}
	public void setMyPost(List<PostDetail> myPost) {
		MyPost = myPost;
	}
	public List<TagDetail> getTagList() {
		return TagList;
	}
	public void setTagList(List<TagDetail> tagList) {
		TagList = tagList;
	}

	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPersonId() {
		return PersonId;
	}
	public void setPersonId(String personId) {
		PersonId = personId;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getIMNickName() {
		return IMNickName;
	}
	public void setIMNickName(String iMNickName) {
		IMNickName = iMNickName;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getLastLoginTime() {
		return LastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}
	public String getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getFansCount() {
		return FansCount;
	}
	public void setFansCount(String fansCount) {
		FansCount = fansCount;
	}
	public String getAttentCount() {
		return AttentCount;
	}
	public void setAttentCount(String attentCount) {
		AttentCount = attentCount;
	}
	public String getForumNum() {
		return ForumNum;
	}
	public void setForumNum(String forumNum) {
		ForumNum = forumNum;
	}
	public String getPostNum() {
		return PostNum;
	}
	public void setPostNum(String postNum) {
		PostNum = postNum;
	}
	public String getTagNum() {
		return TagNum;
	}
	public void setTagNum(String tagNum) {
		TagNum = tagNum;
	}
	public String getIsAttend() {
		return IsAttend;
	}
	public void setIsAttend(String isAttend) {
		IsAttend = isAttend;
	}
	public String getIsMyFriend() {
		return IsMyFriend;
	}
	public void setIsMyFriend(String isMyFriend) {
		IsMyFriend = isMyFriend;
	}

}
