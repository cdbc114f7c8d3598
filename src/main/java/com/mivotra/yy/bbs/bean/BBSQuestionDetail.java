/*
 * Serializable model of one forum post. It carries the post text and times, author and replier
 * data, forum and location names, counters, a set of Is* flags, a state, and the post's images in
 * mList. Every scalar field is a String that starts as "", so unset values read as empty rather
 * than null. Counters and flags are not parsed here, so callers must compare or convert the
 * strings themselves. Each scalar has a plain getter and setter with no checks, and mList is
 * reached directly.
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;
import com.mivotra.yy.a.bean.ImageDetail;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子
 */
public class BBSQuestionDetail implements Serializable{

	/**
	 * Times are kept as raw strings; formatting them is left to the code that displays them.
	 */
	private String AddTime = "";
	private String AskTime = "";
	/**
	 * The counters below are strings too, so "10" and "9" compare as text unless the caller parses
	 * them.
	 */
	private String CollectCount = "";
	private String Content = "";
	private String Count = "";
	private String FavoriteCount = "";
	private String ForumName = "";
	private String HasImg = "";
	private String ImgUrl = "";
	/**
	 * The Is* flags are strings with no values defined in this class; each check must use the
	 * exact string the data source sends.
	 */
	private String IsAdmin = "";
	private String IsFavorite = "";
	private String IsGood = "";
	private String IsHot = "";
	private String IsPraise = "";
	private String IsRead = "";
	private String IsRecommend = "";
	private String IsTop = "";
	private String IsVisable = "";
	/**
	 * Location city and name for the post, kept separately from the author's own details.
	 */
	private String LocationCity = "";
	private String LocationName = "";
	private String NickName = "";
	private String PraiseCount = "";
	private String PraiseName = "";
	/**
	 * Identifier of the post, kept as a string.
	 */
	private String QuestionId = "";
	private String ReadNum = "";
	private String ReplyNum = "";
	/**
	 * The ReplyUser* fields are separate from UserId and UserName, so the post's author and the
	 * replier are stored independently.
	 */
	private String ReplyUserId = "";
	private String ReplyUserLevel = "";
	private String ReplyUserType = "";
	/**
	 * Free-form state string; this class gives it no meaning and does not check it.
	 */
	private String State = "";
	private String UpdateTime = "";
	private String UserId = "";
	private String UserName = "";
	/**
	 * A public field with no getter or setter. It starts as an empty ArrayList, so size and
	 * iteration are valid before anything is added.
	 */
	public List<ImageDetail> mList = new ArrayList<ImageDetail>();// 帖子图片

	/**
	 * Like every accessor below, this returns or stores the field as is, with no trimming, parsing
	 * or null check.
	 */
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getAskTime() {
		return AskTime;
	}
	public void setAskTime(String askTime) {
		AskTime = askTime;
	}
	public String getCollectCount() {
		return CollectCount;
	}
	public void setCollectCount(String collectCount) {
		CollectCount = collectCount;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getFavoriteCount() {
		return FavoriteCount;
	}
	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}
	public String getForumName() {
		return ForumName;
	}
	public void setForumName(String forumName) {
		ForumName = forumName;
	}
	public String getHasImg() {
		return HasImg;
	}
	public void setHasImg(String hasImg) {
		HasImg = hasImg;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getIsAdmin() {
		return IsAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		IsAdmin = isAdmin;
	}
	public String getIsFavorite() {
		return IsFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}
	public String getIsGood() {
		return IsGood;
	}
	public void setIsGood(String isGood) {
		IsGood = isGood;
	}
	public String getIsHot() {
		return IsHot;
	}
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	public String getIsPraise() {
		return IsPraise;
	}
	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getIsTop() {
		return IsTop;
	}
	public void setIsTop(String isTop) {
		IsTop = isTop;
	}
	public String getIsVisable() {
		return IsVisable;
	}
	public void setIsVisable(String isVisable) {
		IsVisable = isVisable;
	}
	public String getLocationCity() {
		return LocationCity;
	}
	public void setLocationCity(String locationCity) {
		LocationCity = locationCity;
	}
	public String getLocationName() {
		return LocationName;
	}
	public void setLocationName(String locationName) {
		LocationName = locationName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getPraiseName() {
		return PraiseName;
	}
	public void setPraiseName(String praiseName) {
		PraiseName = praiseName;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getReadNum() {
		return ReadNum;
	}
	public void setReadNum(String readNum) {
		ReadNum = readNum;
	}
	public String getReplyNum() {
		return ReplyNum;
	}
	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}
	public String getReplyUserId() {
		return ReplyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}
	public String getReplyUserLevel() {
		return ReplyUserLevel;
	}
	public void setReplyUserLevel(String replyUserLevel) {
		ReplyUserLevel = replyUserLevel;
	}
	public String getReplyUserType() {
		return ReplyUserType;
	}
	public void setReplyUserType(String replyUserType) {
		ReplyUserType = replyUserType;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}

}
