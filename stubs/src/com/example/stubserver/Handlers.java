/*
 * The handlers of the stub server that stands in for the app's server: one per interface the app calls,
 * each reading and changing the loaded data (StubServer.data()). Paged lists take pageIndex (0-based) and
 * hold StubServer.PAGE_SIZE items. Besides the interfaces: the files of stubs/data (/files/NAME) and the plain
 * pages of a store (/store/NAME) and of a product (/product/ID, its pictures /product/ID/N.jpg).
 */
package com.example.stubserver;

import com.example.stubserver.StubServer.Fail;
import com.example.stubserver.StubServer.Raw;
import com.example.stubserver.StubServer.Req;
import com.example.stubserver.StubServer.Result;
import com.example.stubserver.StubServer.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.example.stubserver.StubServer.array;
import static com.example.stubserver.StubServer.contains;
import static com.example.stubserver.StubServer.find;
import static com.example.stubserver.StubServer.flag;
import static com.example.stubserver.StubServer.num;
import static com.example.stubserver.StubServer.object;
import static com.example.stubserver.StubServer.objects;
import static com.example.stubserver.StubServer.page;
import static com.example.stubserver.StubServer.str;
import static com.example.stubserver.StubServer.strings;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Handlers {
	private final StubServer s;
	private final JsonObject d;

	Handlers(StubServer server) {
		this.s = server;
		this.d = server.data();
	}

	void register() {
		// login, base data, registration (no session needed)
		s.route("USER_LOGIN", false, this::login);
		s.route("IS_ALLOW_MOBILE_REG", false, r -> flag(d, "allowMobileReg") ? Result.ok(true, "")
				: new Result(false, "暂未开放手机注册", false));
		s.route("BASEDATA_GET", false, r -> baseData());
		s.route("USER_PHONE_CODE", false, this::phoneCode);
		s.route("USER_CHECK_CODE", false, r -> codeMatches(r) ? Result.ok(null, "验证成功") : Result.fail("验证码错误"));
		s.route("USER_REGISTER", false, this::registerUser);
		s.route("USER_CHANGE", false, this::changePassword);
		s.route("GET_QC", false, this::qrCode);
		s.route("DOWNLOAD_PIC", false, this::downloadPicture);
		// files and pages (no session needed)
		s.route("files/", false, r -> files(r.rest()));
		s.route("store/", false, r -> storePage(r.rest()));
		s.route("product/", false, r -> productPage(r.rest()));
		// merchants
		s.route("FIND_SOURCE_USER_BY_SPONSOR", true, r -> merchantPage(r, inCity(r).filter(u -> su(u, "sponsor") > 0).sorted(most("sponsor"))));
		s.route("FIND_SOURCE_USER_BY_GUARANTEE", true, r -> merchantPage(r, inCity(r).filter(u -> su(u, "guarantee") > 0).sorted(most("guarantee"))));
		s.route("FIND_NEW_SOURCE_USER", true, r -> merchantPage(r, inCity(r).sorted(most("created_time"))));
		s.route("FIND_SOURCEUSER_BY_PRAISEDESC", true, r -> merchantPage(r, inCity(r).sorted(most("praises"))));
		s.route("FIND_SOURCE_USER_BY_TEXT", true, this::merchantsByText);
		s.route("FIND_SOURCEUSER_BY_MAINTYPE", true, r -> {
			String type = r.need("ptid");
			return merchantPage(r, merchants().filter(u -> contains(array(source(u), "mainTypes"), type)));
		});
		s.route("FIND_SOURCE_USER_BY_BID", true, r -> {
			String bid = r.need("bid");
			return merchantPage(r, merchants().filter(u -> bid.equals(str(source(u), "bid"))));
		});
		s.route("USER_GET_BY_ID", true, r -> userVO(user(r.need("fid"), "用户不存在"), r.user, false));
		s.route("GET_USER_BY_TEXT", true, r -> userVO(userNamed(r.need("text"), "没有找到该用户"), r.user, false));
		s.route("PRAISE_SOURCEUSER", true, this::praise);
		// the session user
		s.route("UPDATE_DESCRIPTION", true, this::updateDescription);
		s.route("UPDATE_WATERMARK", true, r -> {
			r.user.addProperty("watermark", orEmpty(r.get("watermark")));
			return Result.ok(str(r.user, "watermark"), "修改水印前缀成功");
		});
		s.route("IS_NEED_MESSAGE", true, r -> {
			boolean on = !flag(r.user, "needMessage");
			r.user.addProperty("needMessage", on);
			return Result.ok(on, on ? "已开启消息提醒" : "已关闭消息提醒");
		});
		s.route("ADD_USER_MAIN_PRODUCT_TYPE", true, this::addMainType);
		// friends
		s.route("FRIENDS_ADD", true, this::addFriend);
		s.route("FRIENDS_FINDBYID", true, r -> friendsOf(r.user));
		s.route("REFUSE_APPLY", true, r -> dropApplies(r.need("applyUid"), r.uid()) ? Result.ok(null, "已拒绝该好友申请")
				: Result.fail("没有找到该好友申请"));
		s.route("ADD_APPLY", true, this::addApply);
		s.route("SET_FRIEND_SHOWPRODUCT", true, this::setShowProduct);
		// products
		s.route("FIND_PRODUCT_BY_SOURCE", true, r -> productPage(r, bySource(r.need("sid"), true)));
		s.route("FIND_OFF_SALE_PRODUCT_BY_SOURCE", true, r -> productPage(r, bySource(r.need("sid"), false)));
		s.route("GET_PRODUCT_BY_CODE", true, r -> {
			String code = r.need("code");
			return products().filter(p -> code.equals(str(p, "code"))).map(this::productVO).collect(Collectors.toList());
		});
		s.route("PRODUCT_KEYWORD_SEARCH", true, r -> {
			String keyword = lower(r.need("keyword"));
			return productPage(r, products().filter(this::onSale).filter(p -> lower(str(p, "description")).contains(keyword)));
		});
		s.route("PRODUCT_SEARCH", true, this::productSearch);
		s.route("PERSON_PRODUCT_SEARCH_BY_TEXT", true, r -> {
			String text = lower(r.get("text"));
			return ownPrivate(r).filter(pp -> lower(str(pp, "description")).contains(text) || lower(str(pp, "code")).contains(text))
					.map(this::privateVO).collect(Collectors.toList());
		});
		s.route("PERSON_PRODUCT_GET", true, r -> {
			String code = r.need("code");
			return privateVO(ownPrivate(r).filter(pp -> code.equals(str(pp, "code"))).findFirst()
					.orElseThrow(() -> new Fail("没有找到该产品")));
		});
		// uploads
		s.route("CREATE_PRODUCTID", true, this::createProductId);
		s.route("UPLOAD_PIC", true, this::uploadPicture);
		s.route("ADD_PRODUCT", true, this::addProduct);
		s.route("PERSON_PRODUCT_ADD", true, this::addPrivateProduct);
		s.route("ADD_PICPRODUCT", true, this::addFind);
		s.route("GET_ALL_PICPRODUCT", true, r -> objects(array(d, "picProducts")).map(f -> {
			JsonObject vo = new JsonObject();
			vo.addProperty("id", str(f, "id"));
			vo.addProperty("description", str(f, "description"));
			vo.addProperty("userName", str(user(str(f, "uid")), "userName"));
			vo.addProperty("pictureCount", array(f, "pictures").size());
			JsonArray pictures = new JsonArray();
			String pid = URLEncoder.encode(Base64.getEncoder().encodeToString(str(f, "id").getBytes(UTF_8)), UTF_8);
			for (int i = 0; i < array(f, "pictures").size(); i++) {
				pictures.add(r.link("/DOWNLOAD_PIC?pic_product_flag=true&name=" + i + "&pid=" + pid));
			}
			vo.add("pictures", pictures);
			return vo;
		}).collect(Collectors.toList()));
	}

	// ---- login and base data -------------------------------------------------------------------------

	private Object login(Req r) {
		JsonObject u = find(users(), "userName", r.get("userName"));
		if (u == null || !orEmpty(r.get("password")).equalsIgnoreCase(str(u, "password"))) {
			return Result.fail("用户名或密码错误");
		}
		String cityName = r.get("cityName");
		if (isEmpty(str(u, "cid")) && !isEmpty(cityName)) {
			objects(array(d, "cities")).filter(c -> cityName.contains(str(c, "name")) || str(c, "name").contains(cityName))
					.findFirst().ifPresent(c -> u.addProperty("cid", str(c, "id")));
		}
		String sid = hex(16);
		s.sessions.put(sid, new Session(str(u, "id")));
		r.ex.getResponseHeaders().add("Set-Cookie", StubServer.COOKIE + "=" + sid + "; Path=/");
		JsonObject vo = new JsonObject();
		vo.add("user", userVO(u, u, true));
		vo.add("friends", s.gson.toJsonTree(friendsOf(u)));
		vo.add("friendApplyList", s.gson.toJsonTree(objects(array(d, "friendApplies"))
				.filter(a -> str(u, "id").equals(str(a, "beApplyUid"))).map(this::applyVO).collect(Collectors.toList())));
		vo.add("ad", array(d, "ads").deepCopy());
		JsonArray versions = new JsonArray();
		for (JsonObject v : objects(array(d, "versions")).collect(Collectors.toList())) {
			JsonObject copy = v.deepCopy();
			if (!copy.has("versionsNum") && d.has("versionsNum")) {
				copy.add("versionsNum", d.get("versionsNum"));
			}
			versions.add(copy);
		}
		vo.add("versions", versions);
		return Result.ok(vo, "登录成功");
	}

	private JsonObject baseData() {
		JsonObject vo = new JsonObject();
		for (String key : List.of("functions", "productTypes", "properties", "bazaars", "cities")) {
			vo.add(key, d.get(key).deepCopy());
		}
		return vo;
	}

	// ---- users and merchants ------------------------------------------------------------------------

	private JsonArray users() {
		return array(d, "users");
	}

	private JsonObject user(String id) {
		return find(users(), "id", id);
	}

	private JsonObject user(String id, String missing) {
		JsonObject u = user(id);
		if (u == null) {
			throw new Fail(missing);
		}
		return u;
	}

	private JsonObject userNamed(String userName, String missing) {
		JsonObject u = find(users(), "userName", userName);
		if (u == null) {
			throw new Fail(missing);
		}
		return u;
	}

	/** The merchant (source-user) record of the user, or null. */
	private static JsonObject source(JsonObject u) {
		return u != null && u.get("sourceUser") instanceof JsonObject ? u.getAsJsonObject("sourceUser") : null;
	}

	private static long su(JsonObject u, String key) {
		return num(source(u), key);
	}

	private static Comparator<JsonObject> most(String key) {
		return Comparator.comparingLong((JsonObject u) -> su(u, key)).reversed();
	}

	private Stream<JsonObject> merchants() {
		return objects(users()).filter(u -> source(u) != null);
	}

	/** The merchants of the cid parameter (query or form), else of the session user's city. */
	private Stream<JsonObject> inCity(Req r) {
		String cid = isEmpty(r.get("cid")) ? str(r.user, "cid") : r.get("cid");
		return merchants().filter(u -> isEmpty(cid) || cid.equals(str(u, "cid")));
	}

	private List<JsonObject> merchantPage(Req r, Stream<JsonObject> merchants) {
		return page(merchants.map(u -> sourceVO(u, r.user)), r.pageIndex());
	}

	private Object merchantsByText(Req r) {
		String text = lower(r.get("searchText"));
		return merchants().filter(u -> lower(str(source(u), "stall_name")).contains(text)
						|| lower(str(source(u), "description")).contains(text))
				.map(u -> sourceVO(u, r.user)).collect(Collectors.toList());
	}

	/** PlatformUserVO; the password only for the user's own login. */
	private JsonObject userVO(JsonObject u, JsonObject viewer, boolean withPassword) {
		JsonObject vo = new JsonObject();
		for (String key : List.of("id", "userName", "nickName", "iconUrl", "cid", "description", "mobilePhone")) {
			if (u.has(key)) {
				vo.add(key, u.get(key).deepCopy());
			}
		}
		if (withPassword) {
			vo.addProperty("password", str(u, "password"));
		}
		if (source(u) != null) {
			vo.add("sourceUserVO", sourceVO(u, viewer));
		}
		return vo;
	}

	/** SourceUserVO: the record, its user, main types as {id, name}, and whether the viewer praised it. */
	private JsonObject sourceVO(JsonObject u, JsonObject viewer) {
		JsonObject su = source(u);
		JsonObject vo = su.deepCopy();
		vo.remove("praisedBy");
		String id = str(u, "id");
		vo.addProperty("id", id);
		JsonObject base = new JsonObject();
		base.addProperty("id", id);
		base.addProperty("userName", str(u, "userName"));
		vo.add("user", base);
		JsonArray types = new JsonArray();
		for (String typeId : strings(array(su, "mainTypes"))) {
			JsonObject type = new JsonObject();
			type.addProperty("id", typeId);
			type.addProperty("name", str(object(d, "productTypes").getAsJsonObject(typeId), "name"));
			types.add(type);
		}
		vo.add("mainTypes", types);
		boolean praised = viewer != null && contains(array(su, "praisedBy"), str(viewer, "id"));
		vo.addProperty("praise", praised);
		vo.addProperty("hasPraise", praised ? 1 : 0);
		vo.addProperty("uploaded_count", products().filter(p -> id.equals(str(p, "source"))).count());
		if (!vo.has("description")) {
			vo.addProperty("description", str(u, "description"));
		}
		if (!vo.has("phone")) {
			vo.addProperty("phone", str(u, "mobilePhone"));
		}
		return vo;
	}

	private Object praise(Req r) {
		JsonObject su = source(user(r.need("sid")));
		if (su == null) {
			return Result.fail("商家不存在");
		}
		JsonArray praisedBy = array(su, "praisedBy");
		if (contains(praisedBy, r.uid())) {
			return Result.fail("您已经赞过了");
		}
		praisedBy.add(r.uid());
		su.addProperty("praises", num(su, "praises") + 1);
		return Result.ok(num(su, "praises"), "点赞成功");
	}

	private Object updateDescription(Req r) {
		String text = orEmpty(r.get("description"));
		r.user.addProperty("description", text);
		if (source(r.user) != null) {
			source(r.user).addProperty("description", text);
		}
		return Result.ok(text, "修改签名成功");
	}

	private Object addMainType(Req r) {
		String type = r.need("ptid");
		JsonObject su = source(r.user);
		if (su == null) {
			return Result.fail("您还不是商家");
		}
		if (!object(d, "productTypes").has(type)) {
			return Result.fail("没有该产品类型");
		}
		if (!contains(array(su, "mainTypes"), type)) {
			array(su, "mainTypes").add(type);
		}
		return Result.ok(sourceVO(r.user, r.user), "设置主营类型成功");
	}

	// ---- friends -------------------------------------------------------------------------------------

	private List<JsonObject> friendsOf(JsonObject u) {
		return objects(array(u, "friends")).filter(f -> user(str(f, "id")) != null).map(this::friendVO).collect(Collectors.toList());
	}

	private JsonObject friendVO(JsonObject friendship) {
		JsonObject f = user(str(friendship, "id"));
		JsonObject vo = new JsonObject();
		vo.addProperty("id", str(f, "id"));
		String remark = str(friendship, "remark");
		vo.addProperty("friendName", !isEmpty(remark) ? remark : !isEmpty(str(f, "nickName")) ? str(f, "nickName") : str(f, "userName"));
		vo.addProperty("iconUrl", str(f, "iconUrl"));
		vo.addProperty("integral", num(f, "integral"));
		vo.addProperty("description", str(f, "description"));
		vo.addProperty("showProduct", !friendship.has("showProduct") || flag(friendship, "showProduct"));
		return vo;
	}

	private JsonObject applyVO(JsonObject apply) {
		JsonObject from = user(str(apply, "applyUid"));
		JsonObject vo = new JsonObject();
		vo.addProperty("applyUid", str(apply, "applyUid"));
		vo.addProperty("beApplyUid", str(apply, "beApplyUid"));
		vo.addProperty("userName", str(from, "userName"));
		vo.addProperty("nickName", str(from, "nickName"));
		vo.addProperty("icon", str(from, "iconUrl"));
		vo.addProperty("description", str(apply, "description"));
		return vo;
	}

	private static boolean isFriend(JsonObject a, JsonObject b) {
		return find(array(a, "friends"), "id", str(b, "id")) != null;
	}

	private static void befriend(JsonObject a, JsonObject b, String remark) {
		if (!isFriend(a, b)) {
			JsonObject friendship = new JsonObject();
			friendship.addProperty("id", str(b, "id"));
			friendship.addProperty("remark", orEmpty(remark));
			friendship.addProperty("showProduct", true);
			array(a, "friends").add(friendship);
		}
	}

	/** Drops the applications from one user to another; true when there was one. */
	private boolean dropApplies(String fromUid, String toUid) {
		JsonArray applies = array(d, "friendApplies");
		boolean dropped = false;
		for (int i = applies.size() - 1; i >= 0; i--) {
			JsonObject a = applies.get(i).getAsJsonObject();
			if (fromUid.equals(str(a, "applyUid")) && toUid.equals(str(a, "beApplyUid"))) {
				applies.remove(i);
				dropped = true;
			}
		}
		return dropped;
	}

	private Object addFriend(Req r) {
		JsonObject other = userNamed(r.need("userName"), "用户不存在");
		if (other == r.user) {
			return Result.fail("不能添加自己");
		}
		befriend(r.user, other, r.get("remark"));
		befriend(other, r.user, null);
		dropApplies(str(other, "id"), r.uid());
		dropApplies(r.uid(), str(other, "id"));
		return Result.ok(friendVO(find(array(r.user, "friends"), "id", str(other, "id"))), "添加好友成功");
	}

	private Object addApply(Req r) {
		JsonObject target = user(r.need("applyUid"), "用户不存在");
		if (target == r.user) {
			return Result.fail("不能添加自己");
		}
		if (isFriend(r.user, target)) {
			return Result.fail("已经是好友关系");
		}
		JsonObject apply = objects(array(d, "friendApplies"))
				.filter(a -> r.uid().equals(str(a, "applyUid")) && str(target, "id").equals(str(a, "beApplyUid")))
				.findFirst().orElse(null);
		if (apply == null) {
			apply = new JsonObject();
			apply.addProperty("applyUid", r.uid());
			apply.addProperty("beApplyUid", str(target, "id"));
			array(d, "friendApplies").add(apply);
		}
		apply.addProperty("description", orEmpty(r.get("description")));
		return Result.ok(applyVO(apply), "好友申请已发送");
	}

	private Object setShowProduct(Req r) {
		JsonObject friendship = find(array(r.user, "friends"), "id", r.need("fid"));
		if (friendship == null) {
			return Result.fail("不是好友关系");
		}
		boolean show = "true".equalsIgnoreCase(r.get("showProduct"));
		friendship.addProperty("showProduct", show);
		return Result.ok(show, "设置成功");
	}

	// ---- products ------------------------------------------------------------------------------------

	private Stream<JsonObject> products() {
		return objects(array(d, "products"));
	}

	private boolean onSale(JsonObject p) {
		return !p.has("onSale") || flag(p, "onSale");
	}

	private Stream<JsonObject> bySource(String sid, boolean onSale) {
		return products().filter(p -> sid.equals(str(p, "source")) && onSale(p) == onSale);
	}

	private List<JsonObject> productPage(Req r, Stream<JsonObject> products) {
		return page(products.map(this::productVO), r.pageIndex());
	}

	private JsonObject productVO(JsonObject p) {
		JsonObject vo = new JsonObject();
		vo.addProperty("id", str(p, "id"));
		vo.addProperty("code", str(p, "code"));
		vo.addProperty("description", str(p, "description"));
		vo.addProperty("holder", str(user(str(p, "source")), "userName"));
		vo.addProperty("source", str(p, "source"));
		vo.addProperty("picture_count", array(p, "pictures").size());
		vo.addProperty("url", "/product/" + str(p, "id"));
		return vo;
	}

	/** cid, typeId, bazaarId, properties (propId → value ids), filter; an absent one is no condition. */
	private Object productSearch(Req r) {
		String cid = r.get("cid"), typeId = r.get("typeId"), bazaarId = r.get("bazaarId");
		JsonObject wanted = properties(r.get("properties"));
		List<String> downloaded = "true".equalsIgnoreCase(r.get("filter")) ? strings(array(r.user, "downloaded")) : List.of();
		return productPage(r, products().filter(this::onSale)
				.filter(p -> isEmpty(cid) || cid.equals(str(p, "cid")))
				.filter(p -> isEmpty(typeId) || typeId.equals(str(p, "typeId")))
				.filter(p -> isEmpty(bazaarId) || bazaarId.equals(str(p, "bazaarId")))
				.filter(p -> wanted.entrySet().stream().allMatch(e -> {
					List<String> values = strings(e.getValue().getAsJsonArray());
					return values.isEmpty() || values.contains(str(object(p, "props"), e.getKey()));
				}))
				.filter(p -> !downloaded.contains(str(p, "id"))));
	}

	/** The properties parameter: JSON of propId → [value ids]. */
	private static JsonObject properties(String text) {
		return isEmpty(text) ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private Stream<JsonObject> ownPrivate(Req r) {
		return objects(array(d, "personProducts")).filter(pp -> r.uid().equals(str(pp, "uid")));
	}

	private JsonObject privateVO(JsonObject pp) {
		JsonObject vo = new JsonObject();
		for (String key : List.of("id", "pid", "code", "description", "source", "picturePath")) {
			vo.addProperty(key, str(pp, key));
		}
		vo.addProperty("holder", str(user(str(pp, "uid")), "userName"));
		vo.addProperty("pictureCount", array(pp, "pictures").size());
		return vo;
	}

	/** The picture (name = index) of a product (type 0), private product (type 1) or find (pic_product_flag), plain or watermarked. */
	private Object downloadPicture(Req r) throws IOException {
		if (r.user == null) {
			return new Raw(401, "application/json; charset=UTF-8", Result.fail("请先登录").toRaw(s.gson).bytes);
		}
		boolean isPrivate = "1".equals(r.get("type")), isFind = "true".equals(r.get("pic_product_flag"));
		JsonObject item = find(array(d, isFind ? "picProducts" : isPrivate ? "personProducts" : "products"), "id",
				new String(Base64.getDecoder().decode(r.need("pid")), UTF_8));
		int index;
		try {
			index = Integer.parseInt(orEmpty(r.get("name")).replaceAll("\\..*", ""));
		} catch (NumberFormatException e) {
			index = -1;
		}
		if (item == null || index < 0 || index >= array(item, "pictures").size()) {
			return notFound("no such picture");
		}
		byte[] bytes = picture(array(item, "pictures").get(index).getAsString());
		if ("true".equalsIgnoreCase(r.get("watermark_flag"))) {
			String prefix = str(r.user, "watermark");
			bytes = Pictures.watermarked(bytes, isEmpty(prefix) ? str(r.user, "userName") : prefix);
		}
		if (!isPrivate && !isFind && !contains(array(r.user, "downloaded"), str(item, "id"))) {
			array(r.user, "downloaded").add(str(item, "id"));
		}
		return new Raw(200, "image/jpeg", bytes);
	}

	/** A listed picture: an absolute path (uploads, made pictures) or a name in stubs/data/pictures/. */
	private byte[] picture(String path) throws IOException {
		File file = new File(path).isAbsolute() ? new File(path) : new File(s.dataDir, "pictures/" + path);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : Pictures.made(file.getName());
	}

	/** Seed items with a picture count and no picture list get made-up pictures in the temp dir. */
	void preparePictures() throws IOException {
		File dir = new File(s.tempDir, "seed");
		for (String kind : List.of("products", "personProducts", "picProducts")) {
			for (JsonObject item : objects(array(d, kind)).collect(Collectors.toList())) {
				if (item.get("pictures") instanceof JsonArray) {
					continue;
				}
				dir.mkdirs();
				JsonArray pictures = new JsonArray();
				long count = Math.max(num(item, "picture_count"), num(item, "pictureCount"));
				for (int i = 0; i < count; i++) {
					String label = (item.has("code") ? str(item, "code") : str(item, "id")) + " #" + (i + 1);
					File file = new File(dir, kind + "-" + str(item, "id") + "-" + i + ".jpg");
					Files.write(file.toPath(), Pictures.made(label));
					pictures.add(file.getAbsolutePath());
				}
				item.add("pictures", pictures);
			}
		}
	}

	// ---- uploads -------------------------------------------------------------------------------------

	private Object createProductId(Req r) {
		long seq = num(d, "seq") + 1;
		d.addProperty("seq", seq);
		String pid = String.valueOf(seq);
		String code;
		do {
			code = sixDigits();
		} while (codeTaken(code));
		s.created.put(pid, new String[] {code, r.uid()});
		JsonObject vo = new JsonObject();
		vo.addProperty("pid", pid);
		vo.addProperty("code", code);
		return vo;
	}

	private boolean codeTaken(String code) {
		return Stream.of("products", "personProducts").flatMap(k -> objects(array(d, k))).anyMatch(p -> code.equals(str(p, "code")))
				|| s.created.values().stream().anyMatch(c -> c[0].equals(code));
	}

	/** The code of a pid that this user created and has not used yet. */
	private String createdCode(Req r, String pid) {
		String[] created = s.created.get(pid);
		if (created == null || !created[1].equals(r.uid())) {
			throw new Fail("无效的产品编号");
		}
		return created[0];
	}

	private Object uploadPicture(Req r) throws IOException {
		String pid = r.need("pid");
		if (!createdCode(r, pid).equals(r.get("authorizedCode"))) {
			return Result.fail("上传授权码错误");
		}
		byte[] bytes = Pictures.part(r.body, r.ex.getRequestHeaders().getFirst("Content-Type"), "file");
		if (bytes == null || bytes.length == 0) {
			return Result.fail("没有上传文件");
		}
		String name = r.need("name");
		File dir = new File(s.tempDir, "uploads/" + pid);
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), bytes);
		return Result.ok(name, "上传成功");
	}

	/** The pictures uploaded for the pid, by their number ("0.jpg", "1.jpg" …). */
	private JsonArray uploaded(String pid) {
		File[] files = new File(s.tempDir, "uploads/" + pid).listFiles(File::isFile);
		JsonArray pictures = new JsonArray();
		if (files != null) {
			Arrays.sort(files, Comparator.comparingLong((File f) -> number(f.getName())));
			for (File f : files) {
				pictures.add(f.getAbsolutePath());
			}
		}
		return pictures;
	}

	/** The number of an uploaded picture's name: 2 of "2.jpg". */
	private static long number(String name) {
		return Long.parseLong(name.substring(0, name.indexOf('.')));
	}

	/** A new item {id: pid, code, description, pictures} made from a created pid; the pid is used up. */
	private JsonObject newItem(Req r) {
		String pid = r.need("pid");
		String code = createdCode(r, pid);
		s.created.remove(pid);
		JsonObject item = new JsonObject();
		item.addProperty("id", pid);
		item.addProperty("code", code);
		item.addProperty("description", orEmpty(r.get("description")));
		item.add("pictures", uploaded(pid));
		return item;
	}

	private Object addProduct(Req r) {
		JsonObject su = source(r.user);
		if (su == null) {
			return Result.fail("您还不是商家");
		}
		JsonObject p = newItem(r);
		p.addProperty("source", r.uid());
		p.addProperty("typeId", strings(array(su, "mainTypes")).stream().findFirst().orElse(""));
		p.addProperty("bazaarId", str(su, "bid"));
		p.addProperty("cid", str(r.user, "cid"));
		p.add("props", new JsonObject());
		p.addProperty("onSale", true);
		prepend("products", p);
		su.addProperty("totalUploadCount", num(su, "totalUploadCount") + 1);
		return Result.ok(productVO(p), "上传产品成功");
	}

	private Object addPrivateProduct(Req r) {
		JsonObject pp = newItem(r);
		pp.addProperty("pid", "");
		pp.addProperty("uid", r.uid());
		pp.addProperty("source", r.uid());
		pp.addProperty("picturePath", "/person/" + r.uid() + "/" + str(pp, "id"));
		prepend("personProducts", pp);
		return Result.ok(privateVO(pp), "上传私有产品成功");
	}

	private Object addFind(Req r) {
		JsonObject find = newItem(r);
		find.remove("code");
		find.addProperty("uid", r.uid());
		prepend("picProducts", find);
		return Result.ok(str(find, "id"), "发布成功");
	}

	/** Newest first: the new item goes to the front of the list. */
	private void prepend(String key, JsonObject item) {
		JsonArray list = new JsonArray();
		list.add(item);
		list.addAll(array(d, key));
		d.add(key, list);
	}

	// ---- files and pages ------------------------------------------------------------------------------

	/** GET /files/NAME: the file stubs/data/NAME as it is (a picture or the update package), else 404. */
	private Raw files(String name) throws IOException {
		File file = new File(s.dataDir, name);
		if (!file.isFile()) {
			return notFound("no such file");
		}
		String type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		return new Raw(200, type, Files.readAllBytes(file.toPath()));
	}

	/** GET /store/NAME: the merchant's store: stall name, signature and the products on sale. */
	private Raw storePage(String userName) {
		JsonObject u = find(users(), "userName", userName);
		JsonObject su = source(u);
		if (su == null) {
			return notFound("no such store");
		}
		String signature = su.has("description") ? str(su, "description") : str(u, "description");
		StringBuilder html = startPage(str(su, "stall_name")).append("<p>").append(escaped(signature)).append("</p>\n<ul>\n");
		bySource(str(u, "id"), true).forEach(p -> html.append("<li><a href=\"/product/").append(escaped(str(p, "id"))).append("\">")
				.append(escaped(str(p, "code"))).append(" ").append(escaped(str(p, "description"))).append("</a></li>\n"));
		return endPage(html.append("</ul>\n"));
	}

	/** GET /product/ID: the product: description, code, holder's store and pictures; GET /product/ID/N.jpg: its picture N. */
	private Raw productPage(String path) throws IOException {
		String[] parts = path.split("/", 2);
		JsonObject p = find(array(d, "products"), "id", parts[0]);
		if (p == null) {
			return notFound("no such product");
		}
		JsonArray pictures = array(p, "pictures");
		if (parts.length > 1) {
			int index = Integer.parseInt(parts[1].substring(0, parts[1].indexOf('.')));
			return index < pictures.size() ? new Raw(200, "image/jpeg", picture(pictures.get(index).getAsString()))
					: notFound("no such picture");
		}
		JsonObject holder = user(str(p, "source"));
		StringBuilder html = startPage(str(p, "description")).append("<p>编号：").append(escaped(str(p, "code"))).append("</p>\n");
		if (source(holder) != null) {
			html.append("<p><a href=\"/store/").append(escaped(str(holder, "userName"))).append("\">")
					.append(escaped(str(source(holder), "stall_name"))).append("</a></p>\n");
		}
		for (int i = 0; i < pictures.size(); i++) {
			html.append("<p><img src=\"/product/").append(escaped(str(p, "id"))).append("/").append(i).append(".jpg\" alt=\"")
					.append(i + 1).append("\"></p>\n");
		}
		return endPage(html);
	}

	/** The start of a plain page, with the title as its heading. */
	private static StringBuilder startPage(String title) {
		return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(escaped(title))
				.append("</title></head>\n<body>\n<h1>").append(escaped(title)).append("</h1>\n");
	}

	private static Raw endPage(StringBuilder html) {
		return new Raw(200, "text/html; charset=UTF-8", html.append("</body></html>\n").toString().getBytes(UTF_8));
	}

	private static Raw notFound(String text) {
		return new Raw(404, "text/plain; charset=UTF-8", text.getBytes(UTF_8));
	}

	private static String escaped(String text) {
		return orEmpty(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- QR code and registration --------------------------------------------------------------------

	private Object qrCode(Req r) throws IOException {
		JsonObject u = user(r.get("id"));
		if (u == null) {
			return notFound("no such user");
		}
		return new Raw(200, "image/png", Pictures.qrCode(r.link("/store/" + str(u, "userName")), 300));
	}

	private Object phoneCode(Req r) {
		String phone = r.need("phone");
		String code = sixDigits();
		object(d, "smsCodes").addProperty(phone, code);
		// The code only goes to standard output in this stub; the app's server sends it to the
		// phone as a text message.
		System.out.println("SMS to " + phone + ": " + code);
		return Result.ok(null, "验证码已发送");
	}

	private boolean codeMatches(Req r) {
		String code = str(object(d, "smsCodes"), orEmpty(r.get("phone")));
		return code != null && code.equals(r.get("code"));
	}

	private Object registerUser(Req r) {
		String userName = r.need("userName");
		String password = r.need("password");
		if (find(users(), "userName", userName) != null) {
			return Result.fail("用户名已存在");
		}
		long seq = num(d, "seq") + 1;
		d.addProperty("seq", seq);
		JsonObject u = new JsonObject();
		u.addProperty("id", String.valueOf(seq));
		u.addProperty("userName", userName);
		u.addProperty("nickName", userName);
		u.addProperty("password", password.toLowerCase(Locale.ROOT));
		u.addProperty("mobilePhone", orEmpty(r.get("phone")));
		u.addProperty("cid", "");
		u.addProperty("description", "");
		u.addProperty("iconUrl", "/files/images/user.png");
		users().add(u);
		return Result.ok(userVO(u, u, false), "注册成功");
	}

	private Object changePassword(Req r) {
		if (!codeMatches(r)) {
			return Result.fail("验证码错误");
		}
		JsonObject u = find(users(), "mobilePhone", r.get("phone"));
		if (u == null) {
			return Result.fail("该手机号未注册");
		}
		u.addProperty("password", r.need("password").toLowerCase(Locale.ROOT));
		object(d, "smsCodes").remove(r.get("phone"));
		return Result.ok(null, "密码修改成功");
	}

	// ---- small helpers -------------------------------------------------------------------------------

	private String sixDigits() {
		return String.valueOf(100000 + s.random.nextInt(900000));
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		s.random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString().toUpperCase(Locale.ROOT);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static String lower(String s) {
		return orEmpty(s).toLowerCase(Locale.ROOT);
	}
}
