/* Stand-in back end: the community (forums, posts, floors, replies, praise, favourites, follows, ranking, profiles). */
package yy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static yy.server.StandInServer.ok;
import static yy.server.StandInServer.page;
import static yy.server.StandInServer.param;
import static yy.server.StandInServer.refuse;

class Forum {

	static void register(Map<String, StandInServer.Command> commands) {
		commands.put("QueryBBSMain", Forum::main);
		commands.put("QueryBBSList", Forum::postList);
		commands.put("QueryMyForumList", Forum::myForums);
		commands.put("AddForum", (store, p) -> join(store, p, true));
		commands.put("DeleteForum", (store, p) -> join(store, p, false));
		commands.put("AddBBS", Forum::addPost);
		commands.put("QueryBBSReplyList2", Forum::floors);
		commands.put("AddBBSReply", Forum::addReply);
		commands.put("QueryMoreReplyList", Forum::moreReplies);
		commands.put("BBSPostPraise", (store, p) -> toggle(store, p, "praises", "ActionType"));
		commands.put("EditBBSFavorite", (store, p) -> toggle(store, p, "favorites", "IsFavorite"));
		commands.put("QueryPraisePersonList", Forum::praisers);
		commands.put("AdminBBS", Forum::admin);
		commands.put("QueryPostList", (store, p) -> posts(store, p, post -> owner(post).equals(userOf(p))));
		commands.put("QueryReplyPostList", (store, p) -> posts(store, p, post -> repliedBy(store, post, userOf(p))));
		commands.put("QueryBBSFavoriteList", (store, p) -> posts(store, p,
				post -> has(store, "favorites", id(post), param(p, "UserId"))));
		commands.put("QueryBBSListByKeyword", (store, p) -> posts(store, p,
				post -> str(post, "Content").contains(param(p, "Keyword"))
						&& (inForum(post, param(p, "ForumId")) || param(p, "ForumId").equals("null"))));
		commands.put("QueryBBSFansList", (store, p) -> people(store, p, "PersonId", "UserId"));
		commands.put("QueryBBSAttentionList", (store, p) -> people(store, p, "UserId", "PersonId"));
		commands.put("BBSPayAttention", Forum::follow);
		commands.put("QueryBBSRank", Forum::rank);
		commands.put("QueryPatientInfo2", Forum::profile);
		commands.put("UploadFile", Forum::upload);
	}

	// ---- helpers ----

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String id(JsonObject post) {
		return str(post, "QuestionId");
	}

	private static String owner(JsonObject post) {
		return str(post, "UserId");
	}

	private static String userOf(JsonObject p) {
		return param(p, "UserId").length() > 0 ? param(p, "UserId") : param(p, "PersonId");
	}

	private static boolean inForum(JsonObject post, String forumId) {
		return forumId.length() == 0 || str(post, "ForumId").equals(forumId);
	}

	/** Whether the pair (QuestionId, UserId) is in the named collection. */
	private static boolean has(Store store, String name, String questionId, String userId) {
		for (JsonObject o : store.all(name))
			if (str(o, "QuestionId").equals(questionId) && str(o, "UserId").equals(userId))
				return true;
		return false;
	}

	private static int count(Store store, String name, String key, String value) {
		int n = 0;
		for (JsonObject o : store.all(name))
			if (str(o, key).equals(value))
				n++;
		return n;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static JsonObject user(Store store, String userId) {
		JsonObject user = Users.byId(store, userId);
		return user == null ? new JsonObject() : user;
	}

	/** Score: 5 a post, 2 a reply; level 1 to 7 by score. */
	private static int score(Store store, String userId) {
		return 5 * count(store, "posts", "UserId", userId) + 2 * count(store, "replies", "UserId", userId);
	}

	private static String level(Store store, String userId) {
		return String.valueOf(Math.min(7, 1 + score(store, userId) / 20));
	}

	private static boolean isAdmin(Store store, String userId, String forumId) {
		JsonObject forum = store.find("forums", "ForumId", forumId);
		return forum != null && str(forum, "HostUserId").equals(userId) && userId.length() > 0;
	}

	private static boolean repliedBy(Store store, JsonObject post, String userId) {
		for (JsonObject reply : store.all("replies"))
			if (str(reply, "QuestionId").equals(id(post)) && str(reply, "UserId").equals(userId))
				return true;
		return false;
	}

	private static boolean visible(JsonObject post) {
		return !str(post, "IsVisable").equals("0");
	}

	/** A post as the app's BBSQuestionDetail, seen by viewerId. */
	static JsonObject postView(Store store, JsonObject post, String viewerId) {
		JsonObject view = new JsonObject();
		JsonObject author = user(store, owner(post));
		String[] copy = { "QuestionId", "Content", "UserId", "AddTime", "UpdateTime", "LocationName", "LocationCity",
				"IsTop", "IsGood", "IsHot", "IsRecommend", "IsVisable", "ForumId" };
		for (String key : copy)
			view.addProperty(key, str(post, key));
		view.addProperty("AskTime", str(post, "AddTime"));
		view.addProperty("NickName", str(author, "NickName"));
		view.addProperty("UserName", str(author, "UserName"));
		view.addProperty("ImgUrl", str(author, "ImgUrl"));
		JsonObject forum = store.find("forums", "ForumId", str(post, "ForumId"));
		view.addProperty("ForumName", forum == null ? "" : str(forum, "ForumName"));
		view.addProperty("HasImg", flag(str(post, "ImgUrl").length() > 0));
		view.addProperty("ReplyNum", String.valueOf(count(store, "replies", "QuestionId", id(post))));
		view.addProperty("PraiseCount", String.valueOf(count(store, "praises", "QuestionId", id(post))));
		view.addProperty("CollectCount", String.valueOf(count(store, "favorites", "QuestionId", id(post))));
		view.addProperty("FavoriteCount", view.get("CollectCount").getAsString());
		view.addProperty("ReadNum", str(post, "ReadNum"));
		view.addProperty("IsRead", owner(post).equals(viewerId) ? (str(post, "OwnerRead").equals("0") ? "0" : "1") : "1");
		view.addProperty("IsPraise", flag(has(store, "praises", id(post), viewerId)));
		view.addProperty("IsFavorite", flag(has(store, "favorites", id(post), viewerId)));
		return view;
	}

	private static JsonArray postViews(Store store, List<JsonObject> posts, String viewerId) {
		JsonArray list = new JsonArray();
		for (JsonObject post : posts)
			list.add(postView(store, post, viewerId));
		return list;
	}

	/** Posts, newest activity first, that the test accepts and that are shown. */
	private static List<JsonObject> select(Store store, Predicate<JsonObject> test) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonObject post : store.all("posts"))
			if (visible(post) && test.test(post))
				posts.add(post);
		posts.sort(Comparator.comparing((JsonObject post) -> Long.parseLong(str(post, "UpdateTime"))).reversed());
		return posts;
	}

	private static JsonObject posts(Store store, JsonObject p, Predicate<JsonObject> test) {
		return page(postViews(store, select(store, test), param(p, "UserId")), p);
	}

	private static JsonObject forumView(Store store, JsonObject forum, String userId) {
		JsonObject view = new JsonObject();
		view.addProperty("ForumId", str(forum, "ForumId"));
		view.addProperty("ForumName", str(forum, "ForumName"));
		view.addProperty("ForumUrl", str(forum, "ForumUrl"));
		view.addProperty("AttentCount", String.valueOf(count(store, "forumMembers", "ForumId", str(forum, "ForumId"))));
		view.addProperty("IsMyForum", flag(isMember(store, str(forum, "ForumId"), userId)));
		return view;
	}

	private static boolean isMember(Store store, String forumId, String userId) {
		for (JsonObject m : store.all("forumMembers"))
			if (str(m, "ForumId").equals(forumId) && str(m, "UserId").equals(userId))
				return true;
		return false;
	}

	// ---- commands ----

	/** The forum home: hot and latest posts, the user's forums and the forums they have not joined. */
	private static JsonObject main(Store store, JsonObject p) {
		String userId = param(p, "UserId");
		JsonObject data = new JsonObject();
		List<JsonObject> hot = select(store, post -> str(post, "IsHot").equals("1"));
		List<JsonObject> latest = select(store, post -> true);
		data.add("HotPost", postViews(store, hot.subList(0, Math.min(5, hot.size())), userId));
		data.add("LatestPost", postViews(store, latest.subList(0, Math.min(5, latest.size())), userId));
		JsonArray mine = new JsonArray(), others = new JsonArray();
		for (JsonObject forum : store.all("forums"))
			(isMember(store, str(forum, "ForumId"), userId) ? mine : others).add(forumView(store, forum, userId));
		data.add("AttentionedForum", mine);
		data.add("RecommendForum", others);
		return ok(data);
	}

	/** A forum's page (ForumId with Type 0 all, 1 latest, 2 essence) or hot (3) / latest (1) posts of all forums. */
	private static JsonObject postList(Store store, JsonObject p) {
		String forumId = param(p, "ForumId");
		String type = param(p, "Type");
		List<JsonObject> posts = select(store, post -> inForum(post, forumId) && !(type.equals("2") && !str(post, "IsGood").equals("1"))
				&& !(type.equals("3") && !str(post, "IsHot").equals("1")));
		if (type.equals("0") || type.equals("2"))
			posts.sort(Comparator.comparing((JsonObject post) -> !str(post, "IsTop").equals("1"))); // pinned first, stable
		JsonObject answer = page(postViews(store, posts, param(p, "UserId")), p);
		JsonObject data = answer.has("Data") ? answer.getAsJsonObject("Data") : new JsonObject();
		if (forumId.length() > 0) {
			JsonObject forum = store.find("forums", "ForumId", forumId);
			if (forum == null)
				return refuse("-1", "版块不存在");
			data.addProperty("PeopleTotal", count(store, "forumMembers", "ForumId", forumId));
			data.addProperty("PostTotal", String.valueOf(select(store, post -> inForum(post, forumId)).size()));
			data.addProperty("IsFavorite", flag(isMember(store, forumId, param(p, "UserId"))));
			data.addProperty("HostName", str(user(store, str(forum, "HostUserId")), "NickName"));
			data.add("TopList", postViews(store, select(store, post -> inForum(post, forumId) && str(post, "IsTop").equals("1")),
					param(p, "UserId")));
			if (!data.has("List")) {
				data.addProperty("Count", "0");
				data.add("List", new JsonArray());
			}
			return ok(data);
		}
		return answer;
	}

	private static JsonObject myForums(Store store, JsonObject p) {
		String userId = param(p, "UserId");
		boolean other = param(p, "IsMe").equals("1");
		JsonArray list = new JsonArray();
		for (JsonObject forum : store.all("forums"))
			if (!other || isMember(store, str(forum, "ForumId"), userId))
				list.add(forumView(store, forum, userId));
		JsonObject data = new JsonObject();
		data.addProperty("Count", String.valueOf(list.size()));
		data.add("List", list);
		return ok(data);
	}

	private static JsonObject join(Store store, JsonObject p, boolean join) {
		String userId = param(p, "UserId"), forumId = param(p, "ForumId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		if (store.find("forums", "ForumId", forumId) == null)
			return refuse("-1", "版块不存在");
		JsonArray members = store.list("forumMembers");
		for (int i = members.size() - 1; i >= 0; i--) {
			JsonObject m = members.get(i).getAsJsonObject();
			if (str(m, "ForumId").equals(forumId) && str(m, "UserId").equals(userId))
				members.remove(i);
		}
		if (join) {
			JsonObject m = new JsonObject();
			m.addProperty("ForumId", forumId);
			m.addProperty("UserId", userId);
			members.add(m);
		}
		return ok(null);
	}

	private static JsonObject addPost(Store store, JsonObject p) {
		String userId = param(p, "UserId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		if (!isMember(store, param(p, "ForumId"), userId))
			return refuse("-1", "请先加入版块");
		String content = Users.decode(param(p, "Content"));
		if (content.trim().length() == 0 && param(p, "ImgUrl").length() == 0)
			return refuse("-1", "内容不能为空");
		JsonObject post = new JsonObject();
		post.addProperty("QuestionId", store.nextId("posts", "QuestionId"));
		post.addProperty("ForumId", param(p, "ForumId"));
		post.addProperty("UserId", userId);
		post.addProperty("Content", content);
		post.addProperty("AddTime", now());
		post.addProperty("UpdateTime", now());
		post.addProperty("LocationName", Users.decode(param(p, "LocationName")));
		post.addProperty("LocationCity", Users.decode(param(p, "LocationCity")));
		post.addProperty("ImgUrl", param(p, "ImgUrl"));
		post.addProperty("ImgMinUrl", param(p, "ImgMinUrl"));
		for (String key : new String[] { "IsTop", "IsGood", "IsHot", "IsRecommend" })
			post.addProperty(key, "0");
		post.addProperty("IsVisable", "1");
		post.addProperty("ReadNum", "0");
		store.list("posts").add(post);
		JsonObject data = new JsonObject();
		data.add("QuestionId", post.get("QuestionId"));
		return ok(data);
	}

	/** Photos of a post or reply: ImgUrl / ImgMinUrl are comma-separated. */
	private static JsonArray images(JsonObject o) {
		JsonArray list = new JsonArray();
		if (str(o, "ImgUrl").length() == 0)
			return list;
		String[] big = str(o, "ImgUrl").split(","), small = str(o, "ImgMinUrl").split(",");
		for (int i = 0; i < big.length; i++) {
			JsonObject img = new JsonObject();
			img.addProperty("ImgUrl", big[i]);
			img.addProperty("ImgUrlMin", i < small.length ? small[i] : big[i]);
			img.addProperty("PhotoPath", big[i]);
			img.addProperty("PhotoPathMin", i < small.length ? small[i] : big[i]);
			list.add(img);
		}
		return list;
	}

	private static JsonObject subView(Store store, JsonObject reply) {
		JsonObject view = new JsonObject();
		JsonObject author = user(store, str(reply, "UserId"));
		JsonObject parent = store.find("replies", "ReplyId", str(reply, "ParentId"));
		JsonObject parentUser = user(store, parent == null ? "" : str(parent, "UserId"));
		view.addProperty("SubId", str(reply, "ReplyId"));
		view.addProperty("SubAddTime", str(reply, "AddTime"));
		view.addProperty("SubContent", str(reply, "Content"));
		view.addProperty("SubState", str(reply, "State"));
		view.addProperty("SubNickName", str(author, "NickName"));
		view.addProperty("SubUserName", str(author, "UserName"));
		view.addProperty("SubImgUrl", str(author, "ImgUrl"));
		view.addProperty("SubUserId", str(reply, "UserId"));
		view.addProperty("SubUserType", "0");
		view.addProperty("ParentName", str(parentUser, "NickName").length() > 0 ? str(parentUser, "NickName")
				: str(parentUser, "UserName"));
		view.addProperty("ParentUserId", str(parentUser, "UserId"));
		view.addProperty("ParentUserType", "0");
		view.addProperty("IsReplyFloor", flag(parent != null && str(parent, "ParentId").equals("0")));
		return view;
	}

	/** The floor that a reply belongs to (itself for a floor). */
	private static String floorOf(Store store, JsonObject reply) {
		while (!str(reply, "ParentId").equals("0")) {
			JsonObject parent = store.find("replies", "ReplyId", str(reply, "ParentId"));
			if (parent == null)
				break;
			reply = parent;
		}
		return str(reply, "ReplyId");
	}

	private static List<JsonObject> floorList(Store store, String questionId) {
		List<JsonObject> floors = new ArrayList<JsonObject>();
		for (JsonObject reply : store.all("replies"))
			if (str(reply, "QuestionId").equals(questionId) && str(reply, "ParentId").equals("0"))
				floors.add(reply);
		return floors;
	}

	private static List<JsonObject> subList(Store store, JsonObject floor) {
		List<JsonObject> subs = new ArrayList<JsonObject>();
		for (JsonObject reply : store.all("replies"))
			if (!str(reply, "ParentId").equals("0") && floorOf(store, reply).equals(str(floor, "ReplyId")))
				subs.add(reply);
		return subs;
	}

	/** A post's floors, 10 a page; page 1 starts with the post itself. */
	private static JsonObject floors(Store store, JsonObject p) {
		JsonObject post = store.find("posts", "QuestionId", param(p, "QuestionId"));
		if (post == null)
			return refuse("-1", "帖子不存在");
		String viewer = param(p, "UserId");
		if (owner(post).equals(viewer))
			post.addProperty("OwnerRead", "1");
		post.addProperty("ReadNum", String.valueOf(StandInServer.intParam(post, "ReadNum", 0) + 1));
		int size = StandInServer.intParam(p, "PageSize", 10), index = StandInServer.intParam(p, "PageIndex", 1);
		List<JsonObject> floors = floorList(store, id(post));
		JsonArray list = new JsonArray();
		if (index == 1) {
			JsonObject author = user(store, owner(post));
			JsonObject head = new JsonObject();
			head.addProperty("NickName", str(author, "NickName"));
			head.addProperty("ReplyUserName", str(author, "UserName"));
			head.addProperty("AddTime", str(post, "AddTime"));
			head.addProperty("Content", str(post, "Content"));
			head.addProperty("ReplyImgUrl", str(author, "ImgUrl"));
			head.addProperty("ReplyUserType", "0");
			head.addProperty("ReplyUserId", owner(post));
			head.addProperty("ReplyUserLevel", level(store, owner(post)));
			head.add("ImgList", images(post));
			list.add(head);
		}
		for (int i = (index - 1) * size; i >= 0 && i < floors.size() && i < index * size; i++) {
			JsonObject floor = floors.get(i);
			JsonObject author = user(store, str(floor, "UserId"));
			JsonObject view = new JsonObject();
			view.addProperty("ReplyId", str(floor, "ReplyId"));
			view.addProperty("QuestionId", id(post));
			view.addProperty("Floor", String.valueOf(i + 1));
			view.addProperty("NickName", str(author, "NickName"));
			view.addProperty("ReplyUserName", str(author, "UserName"));
			view.addProperty("ReplyUserId", str(floor, "UserId"));
			view.addProperty("ReplyUserType", "0");
			view.addProperty("ReplyImgUrl", str(author, "ImgUrl"));
			view.addProperty("ReplyUserLevel", level(store, str(floor, "UserId")));
			view.addProperty("AddTime", str(floor, "AddTime"));
			view.addProperty("Content", str(floor, "Content"));
			view.addProperty("State", str(floor, "State"));
			view.addProperty("IsPraise", "0");
			view.addProperty("PraiseNum", "0");
			view.add("ImgList", images(floor));
			JsonArray subs = new JsonArray();
			for (JsonObject sub : subList(store, floor))
				subs.add(subView(store, sub));
			view.add("SubReplyList", subs);
			list.add(view);
		}
		JsonObject postNow = postView(store, post, viewer);
		JsonObject data = new JsonObject();
		data.add("List", list);
		data.addProperty("Floor", floors.size());
		data.addProperty("Count", floors.size());
		for (String key : new String[] { "IsFavorite", "IsGood", "IsTop", "IsHot", "LocationCity", "LocationName",
				"IsRecommend", "IsPraise", "ForumName" })
			data.add(key, postNow.get(key));
		data.addProperty("PraiseCount", Integer.parseInt(postNow.get("PraiseCount").getAsString()));
		data.addProperty("FavoriteCount", Integer.parseInt(postNow.get("FavoriteCount").getAsString()));
		data.addProperty("IsAdmin", flag(isAdmin(store, viewer, str(post, "ForumId"))));
		String praiser = "";
		for (JsonObject praise : store.all("praises"))
			if (str(praise, "QuestionId").equals(id(post)))
				praiser = str(user(store, str(praise, "UserId")), "NickName");
		data.addProperty("PraiseName", praiser);
		return ok(data);
	}

	private static JsonObject addReply(Store store, JsonObject p) {
		String userId = param(p, "ReplyUserId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		JsonObject post = store.find("posts", "QuestionId", param(p, "QuestionId"));
		if (post == null)
			return refuse("-1", "帖子不存在");
		String parentId = param(p, "ParentId").length() == 0 ? "0" : param(p, "ParentId");
		if (!parentId.equals("0") && store.find("replies", "ReplyId", parentId) == null)
			return refuse("-1", "回复的楼层不存在");
		String content = Users.decode(param(p, "Content"));
		if (content.trim().length() == 0)
			return refuse("-1", "回复内容不能为空");
		JsonObject reply = new JsonObject();
		reply.addProperty("ReplyId", store.nextId("replies", "ReplyId"));
		reply.addProperty("QuestionId", id(post));
		reply.addProperty("UserId", userId);
		reply.addProperty("Content", content);
		reply.addProperty("AddTime", now());
		reply.addProperty("ParentId", parentId);
		reply.addProperty("State", "0");
		reply.addProperty("ImgUrl", param(p, "ImgUrl"));
		reply.addProperty("ImgMinUrl", param(p, "ImgMinUrl"));
		store.list("replies").add(reply);
		post.addProperty("UpdateTime", now());
		if (!owner(post).equals(userId))
			post.addProperty("OwnerRead", "0");
		JsonObject data = new JsonObject();
		data.add("ReplyId", reply.get("ReplyId"));
		return ok(data);
	}

	private static JsonObject moreReplies(Store store, JsonObject p) {
		JsonObject floor = store.find("replies", "ReplyId", param(p, "ReplyId"));
		if (floor == null)
			return refuse("-1", "楼层不存在");
		JsonArray list = new JsonArray();
		for (JsonObject sub : subList(store, floor))
			list.add(subView(store, sub));
		JsonObject answer = page(list, p);
		if (StandInServer.intParam(p, "PageIndex", 1) == 1) {
			// as for a post's floors, page 1 starts with the floor itself
			JsonObject head = subView(store, floor);
			JsonArray withHead = new JsonArray();
			withHead.add(head);
			if (answer.has("Data"))
				withHead.addAll(answer.getAsJsonObject("Data").getAsJsonArray("List"));
			JsonObject data = new JsonObject();
			data.addProperty("Count", String.valueOf(list.size()));
			data.add("List", withHead);
			return ok(data);
		}
		return answer;
	}

	/** Praise (ActionType) or favourite (IsFavorite): "1" adds the user, "0" takes them away. */
	private static JsonObject toggle(Store store, JsonObject p, String collection, String actionKey) {
		String userId = param(p, "UserId"), questionId = param(p, "QuestionId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		if (store.find("posts", "QuestionId", questionId) == null)
			return refuse("-1", "帖子不存在");
		boolean add = param(p, actionKey).equals("1");
		if (add == has(store, collection, questionId, userId))
			return refuse("-1", add ? "已经操作过了" : "还没有操作过");
		JsonArray list = store.list(collection);
		if (add) {
			JsonObject row = new JsonObject();
			row.addProperty("QuestionId", questionId);
			row.addProperty("UserId", userId);
			row.addProperty("AddTime", now());
			list.add(row);
		} else {
			for (int i = list.size() - 1; i >= 0; i--) {
				JsonObject row = list.get(i).getAsJsonObject();
				if (str(row, "QuestionId").equals(questionId) && str(row, "UserId").equals(userId))
					list.remove(i);
			}
		}
		return ok(null);
	}

	private static JsonObject personView(Store store, String userId, String content, String time) {
		JsonObject u = user(store, userId);
		JsonObject view = new JsonObject();
		view.addProperty("UserId", userId);
		view.addProperty("PersonId", userId);
		view.addProperty("UserType", "0");
		view.addProperty("ImgUrl", str(u, "ImgUrl"));
		view.addProperty("NickName", str(u, "NickName").length() > 0 ? str(u, "NickName") : str(u, "UserName"));
		view.addProperty("Content", content);
		view.addProperty("AddTime", time);
		view.addProperty("ReplyNum", String.valueOf(count(store, "posts", "UserId", userId)));
		return view;
	}

	private static JsonObject praisers(Store store, JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonObject praise : store.all("praises"))
			if (str(praise, "QuestionId").equals(param(p, "QuestionId")))
				list.add(personView(store, str(praise, "UserId"), "", str(praise, "AddTime")));
		return page(list, p);
	}

	/** Fans (who follow UserId) or follows (whom UserId follows). */
	private static JsonObject people(Store store, JsonObject p, String matchKey, String showKey) {
		JsonArray list = new JsonArray();
		for (JsonObject follow : store.all("follows"))
			if (str(follow, matchKey).equals(param(p, "UserId"))) {
				List<JsonObject> theirs = select(store, post -> owner(post).equals(str(follow, showKey)));
				list.add(personView(store, str(follow, showKey), theirs.isEmpty() ? "" : str(theirs.get(0), "Content"),
						str(follow, "AddTime")));
			}
		return page(list, p);
	}

	private static JsonObject follow(Store store, JsonObject p) {
		String userId = param(p, "UserId"), personId = param(p, "PersonId");
		if (Users.byId(store, userId) == null)
			return refuse("-1", "请先登录");
		if (Users.byId(store, personId) == null || personId.equals(userId))
			return refuse("-1", "不能关注该用户");
		JsonArray follows = store.list("follows");
		for (int i = follows.size() - 1; i >= 0; i--) {
			JsonObject f = follows.get(i).getAsJsonObject();
			if (str(f, "UserId").equals(userId) && str(f, "PersonId").equals(personId))
				follows.remove(i);
		}
		if (param(p, "ActionType").equals("1")) {
			JsonObject f = new JsonObject();
			f.addProperty("UserId", userId);
			f.addProperty("PersonId", personId);
			f.addProperty("AddTime", now());
			follows.add(f);
		}
		return ok(null);
	}

	/** Admin actions of the forum's host: 0/1 top, 2/3 hot, 4/5 essence, 8/9 hide/show post, 10/11 hide/show reply. */
	private static JsonObject admin(Store store, JsonObject p) {
		String type = param(p, "Type"), id = param(p, "Id");
		JsonObject target = Integer.parseInt(type.length() == 0 ? "-1" : type) >= 10
				? store.find("replies", "ReplyId", id) : store.find("posts", "QuestionId", id);
		if (target == null)
			return refuse("-1", "内容不存在");
		String forumId = str(target.has("ForumId") ? target : store.find("posts", "QuestionId", str(target, "QuestionId")),
				"ForumId");
		if (!isAdmin(store, param(p, "UserId"), forumId))
			return refuse("-1", "没有管理权限");
		switch (type) {
		case "0": case "1":
			target.addProperty("IsTop", flag(type.equals("0")));
			break;
		case "2": case "3":
			target.addProperty("IsHot", flag(type.equals("2")));
			break;
		case "4": case "5":
			target.addProperty("IsGood", flag(type.equals("4")));
			break;
		case "8": case "9":
			target.addProperty("IsVisable", flag(type.equals("9")));
			break;
		case "10": case "11":
			target.addProperty("State", flag(type.equals("10")));
			break;
		default:
			return refuse("-1", "未知的操作");
		}
		return ok(null);
	}

	private static JsonObject rank(Store store, JsonObject p) {
		List<JsonObject> users = store.all("users");
		users.sort(Comparator.comparing((JsonObject u) -> -score(store, str(u, "UserId"))));
		JsonArray list = new JsonArray();
		for (int i = 0; i < users.size(); i++) {
			String userId = str(users.get(i), "UserId");
			JsonObject row = new JsonObject();
			row.addProperty("UserId", userId);
			row.addProperty("UserType", "0");
			row.addProperty("ImgUrl", str(users.get(i), "ImgUrl"));
			row.addProperty("NickName", str(users.get(i), "NickName"));
			row.addProperty("UserName", str(users.get(i), "UserName"));
			row.addProperty("UserScore", String.valueOf(score(store, userId)));
			row.addProperty("UserPost", String.valueOf(count(store, "posts", "UserId", userId)));
			row.addProperty("UserReply", String.valueOf(count(store, "replies", "UserId", userId)));
			row.addProperty("UserRank", String.valueOf(i + 1));
			row.addProperty("Level", level(store, userId));
			row.addProperty("UserLevel", "Lv" + level(store, userId));
			list.add(row);
		}
		JsonObject answer = page(list, p);
		JsonObject data = answer.getAsJsonObject("Data");
		String me = param(p, "UserId");
		int myRank = 0;
		for (int i = 0; i < users.size(); i++)
			if (str(users.get(i), "UserId").equals(me))
				myRank = i + 1;
		data.addProperty("MyPost", String.valueOf(count(store, "posts", "UserId", me)));
		data.addProperty("MyReply", String.valueOf(count(store, "replies", "UserId", me)));
		data.addProperty("MyScore", String.valueOf(score(store, me)));
		data.addProperty("MyRank", String.valueOf(myRank));
		data.addProperty("MyLevel", "Lv" + level(store, me));
		data.addProperty("LevelNum", level(store, me));
		return answer;
	}

	/** A user's profile as HuanYouDetail, seen by MyId. */
	private static JsonObject profile(Store store, JsonObject p) {
		String userId = param(p, "UserId"), me = param(p, "MyId");
		JsonObject u = Users.byId(store, userId);
		if (u == null)
			return refuse("-2", "暂无数据");
		JsonObject data = Users.profile(u);
		data.addProperty("PersonId", userId);
		data.addProperty("UserType", "0");
		data.addProperty("IMNickName", str(u, "NickName"));
		data.addProperty("LastLoginTime", str(u, "LastLoginTime"));
		data.addProperty("ProvinceId", str(u, "ProvinceId"));
		data.addProperty("CityId", str(u, "CityId"));
		data.addProperty("FansCount", String.valueOf(count(store, "follows", "PersonId", userId)));
		data.addProperty("AttentCount", String.valueOf(count(store, "follows", "UserId", userId)));
		boolean attend = false;
		for (JsonObject f : store.all("follows"))
			attend |= str(f, "UserId").equals(me) && str(f, "PersonId").equals(userId);
		data.addProperty("IsAttend", flag(attend));
		data.addProperty("IsMyFriend", "0");
		JsonArray forums = new JsonArray();
		for (JsonObject forum : store.all("forums"))
			if (isMember(store, str(forum, "ForumId"), userId))
				forums.add(forumView(store, forum, userId));
		data.add("MyForum", forums);
		data.addProperty("ForumNum", String.valueOf(forums.size()));
		JsonArray posts = new JsonArray();
		for (JsonObject post : select(store, post -> owner(post).equals(userId))) {
			JsonObject row = new JsonObject();
			row.addProperty("PostId", id(post));
			row.addProperty("PostContent", str(post, "Content"));
			row.addProperty("CreateTime", str(post, "AddTime"));
			row.addProperty("ReplyNum", String.valueOf(count(store, "replies", "QuestionId", id(post))));
			posts.add(row);
		}
		data.add("MyPost", posts);
		data.addProperty("PostNum", String.valueOf(posts.size()));
		JsonArray tags = u.has("TagList") ? u.getAsJsonArray("TagList") : new JsonArray();
		data.add("TagList", tags);
		data.addProperty("TagNum", String.valueOf(tags.size()));
		return ok(data);
	}

	/** Keeps the file; it is served at /upload/<name> on this server. */
	private static JsonObject upload(Store store, JsonObject p) {
		if (param(p, "FileBytes").length() == 0)
			return refuse("-1", "文件为空");
		byte[] bytes;
		try {
			bytes = java.util.Base64.getDecoder().decode(param(p, "FileBytes"));
		} catch (IllegalArgumentException e) {
			return refuse("-1", "文件格式错误");
		}
		String name = store.nextFileName(param(p, "FileName"));
		store.files().put(name, bytes);
		JsonObject data = new JsonObject();
		data.addProperty("ImgUrl", store.baseUrl() + "/upload/" + name);
		data.addProperty("ImgUrlMin", store.baseUrl() + "/upload/" + name);
		return ok(data);
	}
}
