// Stand-in for the app's own server (api/weixin hosts, the Retrofit /api/ paths and the SOAP service
// /tiku/UploadImage.asmx): a plain local HTTP server for runs and tests, not the real service.
// It answers each endpoint from data/<Name>.json (Name = the path's first segment, i.e. the url_* string
// without its prefix; Retrofit paths with '/' as '_'; SOAP actions by action name; data/<Name>_<first path
// argument>.json, where present, for that argument), keeps per user what
// the writers in STORE send so that their readers return it, keeps registered users for the login calls (new passwords against its password rule),
// and answers purchase, VIP, unlock and order calls as "not paid / not a member / locked".
// A chapter or paper coupon counts as usable only when the order price (first path argument) reaches its
// MinCost; receive_coupon gives the user the coupon activity's coupons.
// Files under data/media/ are served as they are at /media/<path> (the chapter videos' HLS playlist and
// segments, handouts); media URLs in the data files are written with the api host and point at this server.
// A name with data/<Name>.txt instead gets that text as a plain-text body sent in small pieces as it comes
// (the streamed AI answer), {a0}, {a1}... replaced by the URL's path arguments; with a data/<Name>.json as
// well, that JSON answers each caller after its first "Limit" texts (a free quota).
// A paper's submit (SaveUserPaperWithQueue, submit_papers) is marked against the right answers in past_papers:
// the caller's papers_report and all_question_dynamic_data's user answers follow what was sent.
// A value "@now+N" (or -N) in a data file stands for the epoch second N seconds from the caller's first read.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	/**
	 * "writer>reader op path fields": a call to writer changes the caller's copy of reader's answer.
	 * op: set (fields into the object at path), add (a new item, shaped like the list's first item,
	 * at the end of the list at path), del (drop the list items whose field equals the sent one). path: dot path,
	 * "." for the top. fields: sent:stored pairs (a0, a1... are the URL's path arguments; =v stores v; # the list's size + 1;
	 * @dot.path takes the value at that path of the writer's own data file), * for all.
	 * A path's -1 is a list's last item; {field} in an @dot.path is the sent field's value; $user, $name, $now... see given().
	 */
	static final String[] STORE = {
			"changenickname>getuserinfo set UserInfo NickName",
			"changenickname>phone_perfect set . NickName",
			"Community_add_Feedback>community_feedback_list add FeedbackList #:UserFBId,FBContent,UserContact",
			"changesex>getuserinfo set UserInfo Gender:UserGender",
			"save_mail_address>getuserinfo set ExpressInfo *",
			"updata_subject_v2>getParentId set . SubjectParentId,SubjectLevel",
			"SaveExamTime>getExamTime set . ExamDate",
			"AddUserFavorites>GetUserFavorites add History a0:Id",
			"RemoveUserFavorites>GetUserFavorites del History a0:Id",
			"SaveUserPaperWithQueue>new_finished add Data paperid:UserExamPaper.PaperId,UserExamPaperId:UserExamPaper.UserExamPaperId",
			"submit_papers>new_finished add Data a2:UserExamPaper.PaperId,a3:UserExamPaper.UserExamPaperId",
			"submit_papers>exercise add GetMyExeciseResult.TKUserExamPaperEntityList a2:PaperId,a3:UserExamPaperId",
			"SaveUserPaperWithQueue>exercise add GetMyExeciseResult.TKUserExamPaperEntityList paperid:PaperId,UserExamPaperId",
			"single_question_collect>all_question_collect add DynamicDataResult.List a2:RealQuestionId,a3:IsFavor",
			"single_question_collect>news_shoucang del Question a2:QuestionId",
			"single_question_collect>news_shoucang add Question a2:QuestionId",
			"UpdateNoteState>news_biji del Question QuestionId",
			"UpdateNoteState>news_biji add Question QuestionId,Remark",
			"JoinCircle>GetDoingCheckInCircle add CheckInCircle circleId:CircleID",
			"LeaveCircle>GetDoingCheckInCircle del CheckInCircle circleId:CircleID",
			"ThreeCourse_JoinThreeCourse>ThreeCourse_GetDetail set Data @Data.UserJoinThreeCourseInfo:UserJoinThreeCourseInfo",
			"UpdateNoteState>GetNoteList add List QuestionId,QuestionId:RealQuestionId,Remark:UserQuestionReMarkEntity.Remark",
			"chapterCourse_saveEvaluation>chapterCourse_getEvaluationList add EvaluationList ChapterCourseId,EvaluationContent,ProfessionalStarLevel,StyleStarLevel,InformationStarLevel",
			"kbjt_SaveEvaluation>kbjt_GeEvaluationList add Data Content,Score:Stars",
			"SaveUserPlan>GetUserPlan set . =1:S,=:Msg,ExamDate:EndDate,ProvinceName,RemindTime,=1:PlanState",
			"CheckInQuestions>GetCheckInCircleDetail set . =true:IsCheckIn",
			"CheckInQuestions>GetCheckInLog add CheckInLog SignDate:CheckInTime",
			"CheckInQuestions>GetChecinQuestionResult set . UserAnswers,RightRate,PracticeSeconds:PraticeSeconds",
			"CheckInQuestions>GetDoingCheckInCircle set CheckInCircle.0 =true:IsCheckIn",
			"ask_ask>get_myquiz_list add Asks AskContent,QuestionId,RewardScore,UserId",
			"ask_ask>get_quiz_detail set Ask AskContent,QuestionId,RewardScore,UserId",
			"ask_ask>user_question_list add Asks AskContent,QuestionId,RewardScore,UserId",
			"GetUserScore>GetMineCourseScore set Data ProvinceId,examdateid:ExamDateId,ExamTicks,IDCard,Username:UserName,@Data.listScore:listScore",
			"AcceptUserVipCoupon>GetUserVipCoupon set . =1:S,@Data:Data",
			"agentmember_bindcard>agentmember_bindinfo set . =1:MsgCode,a0:Data.IDCardName,a1:Data.IDCardNo",
			"job_sign>job_signinfo set Data @Data.Points:Points,@Data.SignDays:SignDays,@Data.TodayPoints:TodayPoints,@Data.TomorrowPoints:TomorrowPoints,@Data.SignDate:SignDate",
			"job_sign>job_points_GetUserAddedRecord add Data @Data.TodayPoints:ChangePoints,=每日签到:Descriptions,@Data.SignDate:CreateTime",
			"CheckInQuestions>GetCheckInLog set CheckInLog.-1 $id:Id,$user:UserId,$user:User.UserId,$name:User.UserName,$picture:User.UserPicture,ContiniousDay:User.ContiniousDay,Message,=0:LikeCount,=false:IsLike,CircleSubjectId:ThemeId",
			"kbjt_SaveEvaluation>kbjt_GeEvaluationList set Data.-1 $id:EvaluationId,ProjectId,$user:UserId,$name:UserName,$picture:PicUrl,$now:CreateDate",
			"ask_ask>get_myquiz_list set Asks.-1 @AskId:AskId,$name:NickName,$picture:Portrait,$now:CreateDate,$today:CreateDateFormat",
			"ask_ask>user_question_list set Asks.-1 @AskId:AskId,$name:NickName,$picture:Portrait,$now:CreateDate,$today:CreateDateFormat",
			"ask_ask>get_quiz_detail set Ask @AskId:AskId,$name:NickName,$picture:Portrait,$now:CreateDate,$today:CreateDateFormat",
			"GetUserScore>GetMineCourseScore set Data @Data.ProvinceScores.{ProvinceId}:listScore",
			"EntryExamFight>MKExamFight set . =true:HadEntry",
			"EntryExamFight>MKExamFight_GetExamFightBySubjec set MoKaoInfo =true:HadEntry",
			"submit_MK_SaveUserPaper>MKExamFight set . =true:HadSubmitPager",
			"submit_MK_SaveUserPaper>MKExamFight_GetExamFightBySubjec set MoKaoInfo =true:HadSubmitPager",
			"single_question_collect>news_shoucang set Question.-1 $title:QuestionTitle,$origin:Origin,$options:QuestionOptions,$day:DataTime",
	};

	/** Purchase, VIP, unlock and order names without a data file of their own. */
	static final Pattern PAY_ACTION = Pattern.compile(
			"(?i).*(confirm|order_info|order_topic|recharge|wxoderSing|place_order|join_group|(^|_)unlock|UnlockChapter|UnlockPapers|UseVipCard|ActiveVipCard|ExchangeCoupon).*");
	static final Pattern PAY_STATUS = Pattern.compile("(?i).*(vip|buy|pay|order|unlock|purchase|goods).*");
	/** Media URLs in the data files use this prefix; answers carry this server's own /media/ instead. */
	static final String MEDIA_HOST = "https://api.quizhost.example/media/";
	static final String NOT_PAID = "{\"MsgCode\":1,\"S\":1,\"Msg\":\"未购买\",\"IsPay\":0,\"IsBuy\":0,\"BuyState\":0,"
			+ "\"IsValid\":0,\"IsVip\":0,\"IsUnlock\":0,\"HasVipPrivilege\":0,\"OrderState\":0}";

	private final Path data;
	private HttpServer http;
	private ServerSocket front;
	private final Map<String, Object> docs = new HashMap<>();
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Integer> streamed = new HashMap<>();
	private int nextUserId = 2000;

	public StandInServer() {
		this(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
	}

	public StandInServer(Path dataDir) {
		data = dataDir;
	}

	/** Starts on 127.0.0.1 at a free port; returns the base URL, e.g. http://127.0.0.1:41234 */
	public synchronized String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StandInServer");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::front, "StandInServer front");
		t.setDaemon(true);
		t.start();
		return baseUrl();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + front.getLocalPort();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			try {
				front.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The JVM's HttpURLConnection sends a URL's non-ASCII characters raw, where Android's percent-encodes them,
	 * and HttpServer refuses such a request line: the front percent-encodes them, one request a connection.
	 */
	private void front() {
		while (!front.isClosed()) {
			try {
				Socket in = front.accept();
				Socket out = new Socket("127.0.0.1", http.getAddress().getPort());
				new Thread(() -> pipe(in, out, true)).start();
				new Thread(() -> pipe(out, in, false)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(Socket from, Socket to, boolean request) {
		try {
			InputStream is = from.getInputStream();
			OutputStream os = to.getOutputStream();
			for (int b = 0; request && b != '\n' && (b = is.read()) != -1; ) {
				os.write(b < 0x80 ? new byte[] {(byte) b} : String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
			}
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1; ) {
				os.write(buf, 0, n);
				os.flush();
			}
			to.shutdownOutput();
			if (!request) {
				from.close();
				to.close();
			}
		} catch (IOException ignored) {
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = args.length > 0 ? new StandInServer(Paths.get(args[0])) : new StandInServer();
		System.out.println(s.start());
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/media/")) {
				media(ex, path);
				return;
			}
			byte[] bodyBytes = readAll(ex.getRequestBody());
			String body = new String(bodyBytes, StandardCharsets.UTF_8);
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, Object> in = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), in);
			if (ct.contains("x-www-form-urlencoded")) {
				form(body, in);
			} else if (ct.contains("multipart/form-data")) {
				Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n\r\n([^\r]*)\r\n").matcher(body);
				while (m.find()) {
					in.put(m.group(1), m.group(2));
				}
			} else if (body.trim().startsWith("{")) {
				Object o = Json.parse(body);
				if (o instanceof Map) {
					in.putAll(cast(o));
				}
			}
			String user = ex.getRequestHeaders().getFirst("UserId");
			user = user == null ? "0" : user;
			String name;
			boolean soap = path.toLowerCase().endsWith(".asmx");
			if (soap) {
				String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
				name = action.substring(action.lastIndexOf('/') + 1);
				Matcher m = Pattern.compile("<(?:\\w+:)?paras[^>]*>([^<]*)</").matcher(body);
				if (m.find()) {
					Object o = Json.parse(unxml(m.group(1)));
					if (o instanceof Map) {
						in.putAll(cast(o));
					}
				}
				user = ex.getRequestHeaders().getFirst("UserId") == null && in.get("UserId") != null ? String.valueOf(in.get("UserId")) : user; // SOAP calls carry no UserId header
			} else if (path.startsWith("/api/")) {
				name = path.substring(5).replace('/', '_');
			} else {
				String[] seg = path.substring(1).split("/");
				name = seg[0];
				for (int i = 1; i < seg.length; i++) {
					in.put("a" + (i - 1), URLDecoder.decode(seg[i], StandardCharsets.UTF_8));
				}
			}
			if (!soap && stream(ex, name, in, user)) {
				return;
			}
			reply = answer(name, in, user);
			if (reply == null) {
				System.err.println("StandInServer: unknown " + ex.getRequestMethod() + " " + ex.getRequestURI());
				reply = "{\"MsgCode\":0,\"S\":0,\"Msg\":\"unknown endpoint " + name.replace("\"", "") + "\"}";
			}
			reply = Json.write(Json.parse(reply)).replace(MEDIA_HOST, baseUrl() + "/media/");
			if (soap) {
				type = "text/xml; charset=utf-8";
				reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
						+ reply.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = "{\"MsgCode\":0,\"S\":0,\"Msg\":\"" + String.valueOf(e).replace("\"", "'") + "\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Connection", "close");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Serves the files under data/media/ (videos, HLS playlists and segments, handouts); 404 for others. */
	private void media(HttpExchange ex, String path) throws IOException {
		Path f = data.resolve(URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8)).normalize();
		byte[] out = f.startsWith(data.resolve("media")) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
		String n = f.toString();
		ex.getResponseHeaders().set("Content-Type", n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
				: n.endsWith(".ts") ? "video/mp2t" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg"
				: n.endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (out != null) {
				os.write(out);
			}
		}
	}

	/** Sends data/<name>.txt in small pieces, flushed one by one; false without such a file. */
	private boolean stream(HttpExchange ex, String name, Map<String, Object> in, String user) throws Exception {
		Path p = data.resolve(name + ".txt");
		if (!name.matches("[A-Za-z0-9_]+") || !Files.isRegularFile(p)) {
			return false;
		}
		synchronized (this) {
			Object cap = doc(name, user);
			int n = streamed.merge(user + "|" + name, 1, Integer::sum);
			if (cap instanceof Map && n > ((Number) ((Map<?, ?>) cap).get("Limit")).intValue()) {
				return false;
			}
		}
		String text = Files.readString(p, StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> e : in.entrySet()) {
			text = text.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
		}
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Connection", "close");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream os = ex.getResponseBody()) {
			for (int i = 0; i < out.length; i += 24) {
				os.write(out, i, Math.min(24, out.length - i));
				os.flush();
				Thread.sleep(40);
			}
		}
		return true;
	}

	/** The answer's JSON text, or null for a name this server does not know. */
	synchronized String answer(String name, Map<String, Object> in, String user) throws IOException {
		String login = login(name, in);
		if (login != null) {
			return login;
		}
		String per = given(name, in, user);
		if (per != null) {
			return per;
		}
		if (in.get("a0") != null && read(name + "_" + in.get("a0")) != null) {
			name = name + "_" + in.get("a0"); // the first path argument has a data file of its own
		}
		in.put("@", doc(name, user));
		if (name.equals("job_sign") && !sign(user)) {
			return "{\"MsgCode\":0,\"Msg\":\"今天已签到\"}";
		}
		for (String rule : STORE) {
			String[] r = rule.split(" ");
			String[] wr = r[0].split(">");
			if (wr[0].equals(name)) {
				apply(doc(wr[1], user), r[1], r[2], r[3], in);
			}
		}
		if (name.equals("user_msg_ok") || name.equals("updata_subject_v2")) {
			subjects(name, in, user);
		}
		Object sent = in.get("Answers") instanceof Map ? cast(in.get("Answers")).get("AnswerList") : in.get("Answers");
		if ((name.equals("SaveUserPaperWithQueue") || name.equals("submit_papers")) && sent instanceof List) {
			mark((List<Object>) sent, user);
		}
		Object own = derived(name, in, user, doc(name, user));
		if (name.equals("receive_coupon") && doc("coupon_activity_info", user) != null) { // the activity's coupons become the user's
			for (Object c : (List<Object>) cast(doc("coupon_activity_info", user)).get("Data")) {
				if (!"1".equals(String.valueOf(cast(c).put("RecieveState", 1)))) {
					((List<Object>) cast(doc("GetMyCoupons", user)).get("Data")).add(c);
				}
			}
		}
		if (name.equals("BigVIPOrderConfirm") && own != null) {
			return Json.write(vipOrder(cast(Json.parse(Json.write(own))), in, user));
		}
		if (own != null && name.matches("Get(Top1Coupon|MyCoupons)For(Chapter|Paper)") && String.valueOf(in.get("a0")).matches("\\d+(\\.\\d+)?")) {
			return Json.write(usable(cast(Json.parse(Json.write(own))), Double.parseDouble(in.get("a0").toString())));
		}
		if (own != null) {
			return Json.write(own);
		}
		for (String rule : STORE) {
			if (rule.startsWith(name + ">")) {
				return "{\"MsgCode\":1,\"S\":1,\"Msg\":\"成功\"}";
			}
		}
		if (PAY_ACTION.matcher(name).matches()) {
			return "{\"MsgCode\":0,\"S\":0,\"Msg\":\"未支付：支付未开通\",\"IsPay\":0}";
		}
		if (PAY_STATUS.matcher(name).matches()) {
			return NOT_PAID;
		}
		return null;
	}

	/**
	 * The exam profile (user_msg_ok's ExamSubjects) or a new choice of subjects (updata_subject_v2's SubjectIds), ids
	 * of the exam catalogue select_level_url, become the caller's subjects (slidingmenu_subject, in the order sent,
	 * and the catalogue's IsSelect); a saved profile leaves phone_perfect no status to complete.
	 */
	@SuppressWarnings("unchecked")
	private void subjects(String name, Map<String, Object> in, String user) throws IOException {
		Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
		for (Object level : (List<Object>) cast(doc("select_level_url", user)).get("SubjectEntities")) {
			for (Object exam : (List<Object>) cast(level).get("SubjectEntities")) {
				for (Object s : (List<Object>) cast(exam).get("SubjectEntities")) {
					catalogue.put(String.valueOf(cast(s).get("SubjectId")), cast(s));
				}
			}
		}
		List<String> ids = java.util.Arrays.asList(String.valueOf(in.get(name.equals("user_msg_ok") ? "ExamSubjects" : "SubjectIds")).split(","));
		List<Object> chosen = new ArrayList<>();
		for (String id : ids) {
			Map<String, Object> s = catalogue.get(id.trim());
			if (s != null) {
				Map<String, Object> subject = new LinkedHashMap<>();
				subject.put("SubjectName", s.get("SubjectName"));
				subject.put("SubjectId", s.get("SubjectId"));
				subject.put("IsOption", s.get("IsOption"));
				subject.put("IsSelect", 1);
				chosen.add(subject);
			}
		}
		if (!chosen.isEmpty()) {
			for (Map.Entry<String, Map<String, Object>> s : catalogue.entrySet()) {
				s.getValue().put("IsSelect", ids.contains(s.getKey()) ? 1 : 0);
			}
			cast(doc("slidingmenu_subject", user)).put("SubjectEntities", chosen);
		}
		if (name.equals("user_msg_ok")) {
			cast(doc("phone_perfect", user)).put("StatusList", new ArrayList<>());
		}
	}

	/**
	 * A daily sign-in (job_sign): the streak of job_signinfo goes on when its SignDate was yesterday, else starts
	 * again; the day earns its points of job_sign_list and is dated now ("yyyy-MM-dd'T'HH:mm:ss"), into job_sign's
	 * answer that the STORE rules copy on. False when today is signed already.
	 */
	@SuppressWarnings("unchecked")
	private boolean sign(String user) throws IOException {
		Map<String, Object> info = cast(cast(doc("job_signinfo", user)).get("Data"));
		String last = String.valueOf(info.get("SignDate"));
		java.time.LocalDate today = java.time.LocalDate.now();
		java.time.LocalDate lastDay = last.matches("\\d{4}-\\d{2}-\\d{2}.*") ? java.time.LocalDate.parse(last.substring(0, 10)) : null;
		if (today.equals(lastDay)) {
			return false;
		}
		int days = today.minusDays(1).equals(lastDay) ? ((Number) info.get("SignDays")).intValue() + 1 : 1;
		List<Object> list = (List<Object>) cast(doc("job_sign_list", user)).get("Data");
		Map<String, Object> signed = cast(cast(doc("job_sign", user)).get("Data"));
		signed.put("SignDays", days);
		signed.put("TodayPoints", cast(list.get((days - 1) % list.size())).get("Points"));
		signed.put("TomorrowPoints", cast(list.get(days % list.size())).get("Points"));
		signed.put("Points", ((Number) info.get("Points")).longValue() + ((Number) signed.get("TodayPoints")).longValue());
		signed.put("SignDate", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
		return true;
	}

	/**
	 * Marks the submitted answers against the paper's right answers (past_papers): the report's counts, score,
	 * rate and card (QuestionState 0 unanswered, 1 right, 2 wrong) per part, and each question's user answer
	 * in all_question_dynamic_data (the analysis).
	 */
	@SuppressWarnings("unchecked")
	private void mark(List<Object> answers, String user) throws IOException {
		Map<String, Object> sent = new HashMap<>();
		for (Object a : answers) {
			sent.put(String.valueOf(cast(a).get("QuestionId")), a);
		}
		Map<String, Object> report = cast(cast(doc("papers_report", user)).get("GetPaperReportResult"));
		List<Object> cards = new ArrayList<>();
		List<Object> parts = new ArrayList<>();
		Map<String, Object> mark = new HashMap<>();
		int total = 0, answered = 0, right = 0;
		double score = 0;
		for (Object b : (List<Object>) cast(cast(doc("past_papers", user)).get("PaperEntity")).get("TKQuestionsBasicEntityList")) {
			List<Object> card = new ArrayList<>();
			int n = 0, r = 0, time = 0;
			for (Object q : (List<Object>) cast(b).get("QuestionsEntityList")) {
				Map<String, Object> question = cast(q);
				Map<String, Object> a = cast(sent.get(String.valueOf(question.get("QuestionId"))));
				boolean ok = a != null && String.join("", (List<String>) cast(question.get("QuestionsAnswerEntity")).get("AnswerArray"))
						.equals(String.valueOf(a.get("Options")).replace(",", ""));
				Map<String, Object> mine = null;
				if (a != null) {
					mine = new LinkedHashMap<>();
					mine.put("AnswerDuration", (int) Double.parseDouble(String.valueOf(a.get("AnswerDuration"))));
					mine.put("IsState", ok ? 1 : 0);
					mine.put("QuestionId", question.get("QuestionId"));
					mine.put("RealQuestionId", question.get("RealQuestionId"));
					mine.put("UserAnswer", a.get("Options"));
					time += (int) mine.get("AnswerDuration");
					n++;
					r += ok ? 1 : 0;
					score += ok ? Double.parseDouble(String.valueOf(question.get("QuestionScore"))) : 0;
				}
				mark.put(String.valueOf(question.get("QuestionId")), mine);
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("QuestionState", a == null ? 0 : ok ? 1 : 2);
				c.put("QuestionNumber", question.get("OrderNumber"));
				c.put("QuestionId", question.get("QuestionId"));
				card.add(c);
			}
			Map<String, Object> cs = new LinkedHashMap<>();
			cs.put("ShortTitle", cast(b).get("ShortTitle"));
			cs.put("AnswerCardList", card);
			cards.add(cs);
			Map<String, Object> part = new LinkedHashMap<>();
			part.put("AnswerCount", n);
			part.put("AnswerDuration", time);
			part.put("ExerciseName", cast(b).get("ShortTitle"));
			part.put("TotalCount", card.size());
			part.put("RightQuestions", r);
			part.put("ExerciseReportList", new ArrayList<>());
			parts.add(part);
			total += card.size();
			answered += n;
			right += r;
		}
		for (Object d : (List<Object>) cast(doc("all_question_dynamic_data", user)).get("List")) {
			cast(d).put("UserAnswerEntity", mark.get(String.valueOf(cast(d).get("QuestionId"))));
		}
		report.put("AnswerCardList", cards);
		report.put("ExerciseReportList", parts);
		report.put("TotalCount", total);
		report.put("AnswerQuestions", answered);
		report.put("RightAnswerQuestion", right);
		report.put("UserScore", String.valueOf(score));
		report.put("RigthRatio", String.valueOf(total == 0 ? 0 : (double) right / total));
		marked(report, mark, user);
	}

	/**
	 * A VIP order costs the chosen level's price for the chosen term (GetBigVipPriceInfo) less the deducted
	 * balance and the caller's received coupon (GetUserVipCoupon) when the order names it and reaches its
	 * minimum; never nothing, so that no order counts as paid without paying.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> vipOrder(Map<String, Object> order, Map<String, Object> in, String user) throws IOException {
		Object coupon = cast(doc("GetUserVipCoupon", user)).get("Data");
		for (Object l : (List<Object>) cast(doc("GetBigVipPriceInfo", user)).get("Data")) {
			Map<String, Object> level = cast(l);
			for (Object p : (List<Object>) level.get("Price")) {
				Map<String, Object> price = cast(p);
				if (String.valueOf(level.get("VipLevel")).equals(in.get("VipLevel"))
						&& String.valueOf(price.get("PriceType")).equals(in.get("PriceType"))) {
					double amount = ((Number) price.get("Price")).doubleValue();
					if (coupon instanceof Map && amount >= ((Number) cast(coupon).get("MinPayPrice")).doubleValue()
							&& String.valueOf(cast(coupon).get("VipCouponUserRecordId")).equals(in.get("VipCouponUserRecordId"))) {
						amount -= ((Number) cast(coupon).get("CouponPrice")).doubleValue();
					}
					amount -= Double.parseDouble(String.valueOf(in.getOrDefault("Deduct", "0")));
					order.put("OrderName", level.get("LevelName") + " " + price.get("PriceTypeString"));
					order.put("OrderPaymentAmount", Math.max(0.01, amount));
				}
			}
		}
		return order;
	}

	/**
	 * Answers that follow from the call's input and the caller's other documents: a lesson's ratings and their
	 * averages, a live course and its order, live bookings, a VIP zone's lessons, the invitees by state, the
	 * wallet's balance, the coupons a checkout offers and the study plan; other names keep their document.
	 */
	@SuppressWarnings("unchecked")
	private Object derived(String name, Map<String, Object> in, String user, Object own) throws IOException {
		if (own == null && !name.equals("chapterCourse_saveEvaluation") && !name.equals("zhibo_booking")) {
			return own;
		}
		String a0 = String.valueOf(in.get("a0"));
		if (name.equals("chapterCourse_saveEvaluation")) { // the new rating carries its rater and its day
			List<Object> list = (List<Object>) cast(doc("chapterCourse_getEvaluationList", user)).get("EvaluationList");
			Map<String, Object> me = cast(cast(doc("getuserinfo", user)).get("UserInfo"));
			Map<String, Object> rating = cast(list.get(list.size() - 1));
			rating.put("NickName", me.get("NickName"));
			rating.put("PicUrl", me.get("PicUrl"));
			rating.put("DateCreateStr", java.time.LocalDate.now().toString());
			return own;
		}
		if (name.equals("zhibo_booking")) { // a1: 0 books, 1 cancels
			for (String list : new String[] {"zhibo_getCourseList", "zhibo_getYuGaoList", "GetHomeCourseList", "webcast_GetZhiboCourse"}) {
				for (Map<String, Object> c : items(doc(list, user), "CourseID", a0, new ArrayList<>())) {
					int booked = "0".equals(in.get("a1")) ? 1 : 0;
					if (c.get("IsBooking") instanceof Number && ((Number) c.get("IsBooking")).intValue() != booked) {
						c.put("IsBooking", booked);
						c.put("BookingNum", ((Number) c.getOrDefault("BookingNum", 0)).intValue() + (booked == 1 ? 1 : -1));
					}
				}
			}
			return own;
		}
		Map<String, Object> doc = cast(Json.parse(Json.write(own)));
		switch (name) {
			case "chapterCourse_getEvaluationList": { // a0 the page, a1 the lesson
				List<Object> mine = new ArrayList<>();
				double[] sum = new double[3];
				for (Map<String, Object> r : items(doc.get("EvaluationList"), "ChapterCourseId", in.get("a1"), new ArrayList<>())) {
					mine.add(0, r);
					String[] stars = {"ProfessionalStarLevel", "StyleStarLevel", "InformationStarLevel"};
					for (int i = 0; i < 3; i++) {
						sum[i] += Double.parseDouble(String.valueOf(r.getOrDefault(stars[i], 0)));
					}
				}
				int n = mine.size();
				Map<String, Object> avg = cast(doc.get("AvgEvaluation"));
				avg.put("EvaluationCount", n);
				avg.put("AvgProfessionalStar", n == 0 ? 0 : sum[0] / n);
				avg.put("AvgStyleStar", n == 0 ? 0 : sum[1] / n);
				avg.put("AvgInformationStar", n == 0 ? 0 : sum[2] / n);
				avg.put("AvgEvaluationStar", n == 0 ? 0 : (sum[0] + sum[1] + sum[2]) / n / 3);
				cast(doc.get("Pager")).put("TotalSum", n);
				doc.put("EvaluationList", mine);
				return doc;
			}
			case "webcast_GetCourse": {
				Map<String, Object> course = course(a0, user);
				if (course != null) {
					doc.put("Course", course);
				}
				return doc;
			}
			case "Webcast_WebcastOrderConfirm": { // the course's price (and book) less the balance used and the chosen coupon
				Map<String, Object> course = course(String.valueOf(in.get("WebcastCourseId")), user);
				if (course == null) {
					return doc;
				}
				double price = "1".equals(String.valueOf(course.get("HasPreferential"))) ? ((Number) course.get("PreferentialPrice")).doubleValue()
						: Double.parseDouble(String.valueOf(course.get("CoursePriceInt")));
				price += "1".equals(in.get("NeedBook")) ? ((Number) course.get("CourseBookPrice")).doubleValue() : 0;
				for (Map<String, Object> c : items(doc("GetMyCoupons", user), "CouponID", in.get("TKCouponId"), new ArrayList<>())) {
					price -= ((Number) c.get("MinCost")).doubleValue() <= price ? ((Number) c.get("CouponMoney")).doubleValue() : 0;
				}
				price -= Double.parseDouble(String.valueOf(in.getOrDefault("Deduct", "0")));
				doc.put("OrderName", course.get("CourseName"));
				doc.put("OrderPaymentAmount", Math.max(0.01, price));
				return doc;
			}
			case "GetVipZoneDetail":
				doc.put("CourseList", items(doc.get("CourseList"), "ZoneId", a0, new ArrayList<>()));
				return doc;
			case "agentmember_invitelist": // a1: -1 all, else the IsActive wanted
				if (!"-1".equals(in.get("a1"))) {
					doc.put("Data", items(doc.get("Data"), "IsActive", in.get("a1"), new ArrayList<>()));
				}
				return doc;
			case "bonus_mymoney": { // the wallet's balance is the user's UserMoney
				double money = ((Number) cast(doc("getuserinfo", user)).get("UserMoney")).doubleValue();
				cast(doc.get("MineRank")).put("UserMoneyFormat", String.format(java.util.Locale.ROOT, "%.2f", money));
				cast(doc.get("MineRank")).put("IntUserMoney", (int) money);
				return doc;
			}
			case "SaveUserPlan": // the plan's subjects, named as the subject menu names them
				if (in.get("SubjectIds") instanceof List) {
					Map<String, Object> plan = cast(doc("GetUserPlan", user));
					for (String list : new String[] {"SubjectPlans", "SubjectDateInfo"}) {
						List<Object> was = (List<Object>) plan.get(list);
						List<Object> now = new ArrayList<>();
						for (Object id : (List<Object>) in.get("SubjectIds")) {
							Map<String, Object> s = cast(Json.parse(Json.write(was.get(0))));
							s.put("SubjectId", id);
							s.replace("SubjectPlanId", now.size() + 1);
							s.replace("SubjectPlanDetailId", now.size() + 1);
							for (Map<String, Object> m : items(cast(doc("slidingmenu_subject", user)).get("SubjectEntities"), "SubjectId", id, new ArrayList<>())) {
								s.put("SubjectName", m.get("SubjectName"));
							}
							now.add(s);
						}
						plan.put(list, now.isEmpty() ? was : now);
					}
				}
				return doc;
			case "GetUserPlan": { // days left until the plan's exam date
				String end = String.valueOf(doc.get("EndDate"));
				if (end.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
					doc.put("ExamLastDays", Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(end.substring(0, 10)))));
				}
				return doc;
			}
			default:
				break;
		}
		if (name.matches("Get(Top1Coupon|MyCoupons)For(Chapter|Paper)") && a0.matches("\\d+(\\.\\d+)?")) {
			// the user's coupons that the list does not name yet (received ones) are offered too; the top one is the usable one worth most
			Map<String, Object> lists = cast(Json.parse(Json.write(doc(name.replace("Top1Coupon", "MyCoupons"), user))));
			Map<String, Object> data = cast(lists.get("Data"));
			String known = Json.write(data);
			for (Object c : (List<Object>) cast(doc("GetMyCoupons", user)).get("Data")) {
				if (!known.contains("\"CouponID\":" + cast(c).get("CouponID") + ",")) {
					((List<Object>) data.get("AvailableList")).add(c);
				}
			}
			usable(lists, Double.parseDouble(a0));
			if (name.startsWith("GetMyCoupons")) {
				return lists;
			}
			Map<String, Object> top = null;
			for (Object c : (List<Object>) data.get("AvailableList")) {
				top = top == null || ((Number) cast(c).get("CouponMoney")).doubleValue() > ((Number) top.get("CouponMoney")).doubleValue() ? cast(c) : top;
			}
			doc.put("Data", top);
			return doc;
		}
		return own;
	}

	/** A live course of the course lists by its WebcastCourseId, or null. */
	private Map<String, Object> course(String id, String user) throws IOException {
		List<Map<String, Object>> found = items(doc("webcast_GetCourseList2", user), "WebcastCourseId", id, new ArrayList<>());
		return found.isEmpty() ? null : cast(Json.parse(Json.write(found.get(0))));
	}

	/** The objects anywhere in o whose field key equals value (as text), in order. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Object o, String key, Object value, List<Map<String, Object>> into) {
		if (o instanceof Map) {
			if (((Map<String, Object>) o).containsKey(key) && String.valueOf(((Map<String, Object>) o).get(key)).equals(String.valueOf(value))) {
				into.add((Map<String, Object>) o);
			}
			for (Object v : ((Map<String, Object>) o).values()) {
				items(v, key, value, into);
			}
		} else if (o instanceof List) {
			for (Object v : (List<Object>) o) {
				items(v, key, value, into);
			}
		}
		return into;
	}

	/** The caller's copy of a data file's document (made on first use), or null without a file. */
	/** A coupon whose MinCost the order price (the first path argument) does not reach is not usable for that order. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> usable(Map<String, Object> doc, double price) {
		Map<String, Object> data = doc.get("Data") instanceof Map ? cast(doc.get("Data")) : new HashMap<>();
		if (data.get("AvailableList") instanceof List && data.get("UnAvailableList") instanceof List) {
			for (Iterator<Object> it = ((List<Object>) data.get("AvailableList")).iterator(); it.hasNext(); ) {
				Map<String, Object> c = cast(it.next());
				if (((Number) c.get("MinCost")).doubleValue() > price) {
					it.remove();
					((List<Object>) data.get("UnAvailableList")).add(c);
				}
			}
		} else if (data.get("MinCost") instanceof Number && ((Number) data.get("MinCost")).doubleValue() > price) {
			doc.put("Data", null);
		}
		return doc;
	}

	private Object doc(String name, String user) throws IOException {
		String key = user + "|" + name;
		if (!docs.containsKey(key)) {
			String text = read(name);
			docs.put(key, text == null ? null : Json.parse(text));
		}
		return docs.get(key);
	}

	private String read(String name) throws IOException {
		if (!name.matches("[A-Za-z0-9_]+")) {
			return null;
		}
		Path p = data.resolve(name + ".json");
		if (Files.isRegularFile(p)) {
			return Pattern.compile("\"@now([+-]\\d+)\"").matcher(Files.readString(p, StandardCharsets.UTF_8))
					.replaceAll(r -> String.valueOf(System.currentTimeMillis() / 1000 + Long.parseLong(r.group(1))));
		}
		try (InputStream is = StandInServer.class.getResourceAsStream("data/" + name + ".json")) {
			return is == null ? null : new String(readAll(is), StandardCharsets.UTF_8);
		}
	}

	@SuppressWarnings("unchecked")
	private static void apply(Object doc, String op, String path, String fields, Map<String, Object> in) {
		if (doc == null) {
			return;
		}
		Object at = doc;
		if (!path.equals(".")) {
			for (String k : path.split("\\.")) {
				at = at instanceof Map ? ((Map<String, Object>) at).get(k) : at instanceof List && k.matches("-?\\d+") && !((List<?>) at).isEmpty() ? ((List<?>) at).get(Math.floorMod(Integer.parseInt(k), ((List<?>) at).size())) : null;
			}
		}
		Map<String, Object> vals = new LinkedHashMap<>();
		if (fields.equals("*")) {
			vals.putAll(in);
			vals.remove("@");
			vals.keySet().removeIf(k -> k.startsWith("$"));
		} else {
			for (String f : fields.split(",")) {
				String[] p = f.split(":");
				Object v = p[0].startsWith("=") ? p[0].substring(1) : p[0].equals("#") && at instanceof List ? ((List<?>) at).size() + 1 : in.get(p[0]);
				if (p[0].startsWith("@")) {
					v = in.get("@");
					for (String k : p[0].substring(1).split("\\.")) {
						v = v instanceof Map ? ((Map<String, Object>) v).get(k.startsWith("{") ? String.valueOf(in.get(k.substring(1, k.length() - 1))) : k) : null;
					}
				}
				if (v != null) {
					vals.put(p[p.length - 1], String.valueOf(v).matches("-?[1-9]\\d{0,8}|0") ? (Object) Long.valueOf(v.toString()) : v);
				}
			}
		}
		if (op.equals("set") && at instanceof Map) {
			putAll((Map<String, Object>) at, vals);
		} else if (op.equals("add") && at instanceof List) {
			List<Object> list = (List<Object>) at;
			Map<String, Object> item = new LinkedHashMap<>();
			if (!list.isEmpty() && list.get(0) instanceof Map) {
				item.putAll((Map<String, Object>) Json.parse(Json.write(list.get(0))));
			}
			putAll(item, vals);
			list.add(item);
		} else if (op.equals("del") && at instanceof List && !vals.isEmpty()) {
			Map.Entry<String, Object> e = vals.entrySet().iterator().next();
			for (Iterator<Object> it = ((List<Object>) at).iterator(); it.hasNext(); ) {
				Object o = it.next();
				if (o instanceof Map && String.valueOf(((Map<String, Object>) o).get(e.getKey())).equals(String.valueOf(e.getValue()))) {
					it.remove();
				}
			}
		}
	}

	/**
	 * "reader path field arg": the reader answers, of the list at path, the items whose field is the call's arg
	 * (a path argument or a sent field); an arg of 0 (a subject tab's 最新) keeps them all.
	 */
	static final String[] PER = {
			"kbjt_GetKaoBaJiangTangList Data SubjectId a0",
			"GetActiveCodeFileList Data SubjectId a0",
			"kbjt_GeEvaluationList Data ProjectId a0",
	};
	private int nextId = 100;

	/**
	 * Adds the values a STORE rule may take besides the sent ones: $user (the caller), $name and $picture (the caller's
	 * nickname and picture), $now (yyyy-MM-dd'T'HH:mm:ss), $day (yyyy-MM-dd), $today (今天 HH:mm) and $id (a new id); a
	 * collected question's $title, $origin (its paper) and $options (single_question_collect's a2); a check-in also
	 * gets its log's Message (time, question count and rate) and the caller's ContiniousDay. Returns a PER reader's
	 * answer for the call's argument, else null.
	 */
	@SuppressWarnings("unchecked")
	private String given(String name, Map<String, Object> in, String user) throws IOException {
		Object info = doc("getuserinfo", user) == null ? null : cast(doc("getuserinfo", user)).get("UserInfo");
		Map<String, Object> me = info instanceof Map ? cast(info) : new HashMap<>();
		java.time.LocalDateTime now = java.time.LocalDateTime.now();
		in.put("$user", user);
		in.put("$name", me.get("NickName"));
		in.put("$picture", me.get("PicUrl"));
		in.put("$now", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
		in.put("$today", "今天 " + now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
		in.put("$id", ++nextId);
		in.put("$day", now.toLocalDate().toString());
		if (name.equals("single_question_collect") && in.get("a2") != null) {
			Map<String, Object> q = question(String.valueOf(in.get("a2")), user);
			in.put("$title", q.get("QuestionTitle"));
			in.put("$origin", q.get("Origin"));
			in.put("$options", q.get("QuestionOptions"));
		}
		if (name.equals("CheckInQuestions")) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("PracticeSeconds", in.get("PracticeSeconds"));
			m.put("TotalQuestionNum", in.get("UserAnswers") instanceof Map ? cast(in.get("UserAnswers")).size() : 0);
			m.put("RightRate", in.get("RightRate"));
			in.put("Message", Json.write(m));
			in.put("ContiniousDay", doc("GetCheckInCardInfo", user) == null ? null : cast(doc("GetCheckInCardInfo", user)).get("ContiniousDay"));
		}
		for (String rule : PER) {
			String[] r = rule.split(" ");
			if (r[0].equals(name) && doc(name, user) != null) {
				Object copy = Json.parse(Json.write(doc(name, user)));
				Object at = copy;
				for (String k : r[1].split("\\.")) {
					at = at instanceof Map ? ((Map<String, Object>) at).get(k) : null;
				}
				String arg = String.valueOf(in.get(r[3]));
				if (at instanceof List && !arg.equals("0")) {
					((List<Object>) at).removeIf(o -> !(o instanceof Map) || !String.valueOf(((Map<String, Object>) o).get(r[2])).equals(arg));
				}
				return Json.write(copy);
			}
		}
		return null;
	}

	/**
	 * After a paper's answers are marked: the fast reports (capcity_report, synbook_report) follow the paper report,
	 * the new history rows (new_finished, exercise) carry the paper's name, today and the marks, and each question
	 * answered wrong goes into the wrong-answer lists (news_cuoti...).
	 */
	@SuppressWarnings("unchecked")
	private void marked(Map<String, Object> report, Map<String, Object> mark, String user) throws IOException {
		String today = java.time.LocalDate.now().toString();
		String paper = String.valueOf(cast(cast(doc("past_papers", user)).get("PaperEntity")).get("PaperName"));
		List<Object> card = new ArrayList<>();
		for (Object c : (List<Object>) report.get("AnswerCardList")) {
			card.addAll((List<Object>) cast(c).get("AnswerCardList"));
		}
		for (String name : new String[] {"capcity_report", "synbook_report"}) {
			Map<String, Object> fast = cast(cast(doc(name, user)).get("GetFastReportResult"));
			fast.put("AnswerCardList", card);
			fast.put("AnswerQuestions", report.get("AnswerQuestions"));
			fast.put("RightAnswerQuestion", report.get("RightAnswerQuestion"));
			fast.put("TotalQuestions", report.get("TotalCount"));
			fast.put("ExerciseReportList", report.get("ExerciseReportList"));
			fast.put("CreateDate", today);
		}
		List<Object> rows = (List<Object>) cast(doc("new_finished", user)).get("Data");
		Map<String, Object> row = cast(rows.get(rows.size() - 1));
		row.put("Title", paper);
		row.put("DateFormatStr", today);
		row.put("Rate", Math.round(100.0 * ((Number) report.get("RightAnswerQuestion")).intValue() / Math.max(1, ((Number) report.get("TotalCount")).intValue())) + "%");
		cast(row.get("UserExamPaper")).put("PaperName", paper);
		cast(row.get("UserExamPaper")).put("RightQuestionsCount", report.get("RightAnswerQuestion"));
		cast(row.get("UserExamPaper")).put("UserQuestionCount", report.get("AnswerQuestions"));
		rows = (List<Object>) cast(cast(doc("exercise", user)).get("GetMyExeciseResult")).get("TKUserExamPaperEntityList");
		row = cast(rows.get(rows.size() - 1));
		row.put("PaperName", paper);
		row.put("UserScore", report.get("UserScore"));
		row.put("RightQuestionsCount", String.valueOf(report.get("RightAnswerQuestion")));
		row.put("UserQuestionCount", String.valueOf(report.get("AnswerQuestions")));
		row.put("CreateDateStr", today + " " + java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
		for (Map.Entry<String, Object> e : mark.entrySet()) {
			if (e.getValue() != null && ((Number) cast(e.getValue()).get("IsState")).intValue() == 0) {
				for (String name : new String[] {"news_cuoti", "news_cuoti1", "news_cuoti2"}) {
					List<Object> wrong = (List<Object>) cast(doc(name, user)).get("Question");
					wrong.removeIf(q -> e.getKey().equals(String.valueOf(cast(q).get("QuestionId"))));
					wrong.add(question(e.getKey(), user));
				}
			}
		}
	}

	/** A question of the paper (past_papers) as the wrong-answer and collection lists show it, dated today. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> question(String id, String user) throws IOException {
		Map<String, Object> paper = cast(cast(doc("past_papers", user)).get("PaperEntity"));
		Map<String, Object> item = new LinkedHashMap<>();
		for (Object b : (List<Object>) paper.get("TKQuestionsBasicEntityList")) {
			for (Object q : (List<Object>) cast(b).get("QuestionsEntityList")) {
				if (id.equals(String.valueOf(cast(q).get("QuestionId"))) || id.equals(String.valueOf(cast(q).get("RealQuestionId")))) {
					List<Object> options = new ArrayList<>();
					for (Object o : (List<Object>) cast(q).get("QuestionContentKeyValue")) {
						options.add(cast(o).get("Key") + "." + cast(o).get("Value"));
					}
					item.put("QuestionId", String.valueOf(cast(q).get("QuestionId")));
					item.put("Origin", paper.get("PaperName"));
					item.put("DataTime", java.time.LocalDate.now().toString());
					item.put("QuestionTitle", cast(q).get("FormatContent"));
					item.put("QuestionOptions", options);
					item.put("IsContext", false);
					item.put("ContextId", 0);
					item.put("RemarkImages", new ArrayList<>());
				}
			}
		}
		return item;
	}

	/** Puts each value at its dot path ("UserExamPaper.PaperId") where the objects on the way exist. */
	@SuppressWarnings("unchecked")
	private static void putAll(Map<String, Object> into, Map<String, Object> vals) {
		for (Map.Entry<String, Object> e : vals.entrySet()) {
			Map<String, Object> m = into;
			String[] p = e.getKey().split("\\.");
			for (int i = 0; i < p.length - 1 && m != null; i++) {
				m = m.get(p[i]) instanceof Map ? (Map<String, Object>) m.get(p[i]) : null;
			}
			if (m != null) {
				m.put(p[p.length - 1], e.getValue());
			}
		}
	}

	/** Phone and password login, register, one-tap and code login, password rule and reset; null for other names. */
	private String login(String name, Map<String, Object> in) throws IOException {
		if (name.equals("phone_vercode") || name.equals("phone_forget_psw_vercode")) {
			String code = String.valueOf(100000 + (int) (Math.random() * 900000));
			codes.put(String.valueOf(in.get("a0")), code);
			System.err.println("StandInServer: SMS code for " + in.get("a0") + ": " + code);
			return "{\"MsgCode\":1,\"Msg\":\"验证码已发送\"}";
		}
		if (name.equals("Login_CheckPwdRule")) {
			return String.valueOf(in.get("newPassword")).matches("(?=.*[A-Za-z])(?=.*\\d).{6,20}") ? read(name)
					: "{\"MsgCode\":0,\"Msg\":\"" + cast(Json.parse(read("Login_GetPasswordRule"))).get("Msg") + "\"}";
		}
		String sentCode = String.valueOf(in.get("VerCode"));
		boolean codeOk = sentCode.equals(codes.get(String.valueOf(in.get("Mobile") != null ? in.get("Mobile") : in.get("UserName"))));
		if (name.equals("vercode_check")) {
			return codeOk ? "{\"MsgCode\":1,\"Msg\":\"验证成功\",\"Mobile\":\"" + in.get("Mobile") + "\",\"MobileContext\":\"mc" + in.get("Mobile") + "\"}"
					: "{\"MsgCode\":0,\"Msg\":\"验证码错误\"}";
		}
		boolean byPassword = name.equals("login_phone");
		boolean register = name.equals("Login_RegV3") || name.equals("VerCodeLoginReg") || name.equals("OneClickLogin");
		boolean reset = name.equals("phone_reset_psw");
		if (!byPassword && !register && !reset) {
			return null;
		}
		if (users.isEmpty()) {
			String seed = read("login_phone");
			if (seed == null) {
				return null;
			}
			Map<String, Object> u = cast(Json.parse(seed));
			users.put(String.valueOf(u.get("UserName")), u);
		}
		if (byPassword) {
			Map<String, Object> u = users.get(String.valueOf(in.get("a0")));
			if (u == null || !String.valueOf(u.get("Password")).equals(in.get("a1"))) {
				return "{\"MsgCode\":0,\"Msg\":\"用户名或密码错误\"}";
			}
			return Json.write(u);
		}
		String phone = String.valueOf(in.getOrDefault("Mobile", in.getOrDefault("UserName", "")));
		Map<String, Object> u = users.get(phone);
		if (reset) {
			if (u == null) {
				return "{\"MsgCode\":0,\"Msg\":\"该手机号未注册\"}";
			}
			u.put("Password", md5Mid(String.valueOf(in.get("Password"))));
			return "{\"MsgCode\":1,\"Msg\":\"密码已重置\"}";
		}
		if (!codeOk && (name.equals("VerCodeLoginReg") || name.equals("Login_RegV3") && !phone.isEmpty())) {
			return "{\"MsgCode\":0,\"Msg\":\"验证码错误\"}";
		}
		if (u == null) {
			u = cast(Json.parse(Json.write(users.values().iterator().next())));
			int id = ++nextUserId;
			if (phone.isEmpty()) {
				phone = "游客" + id;
			}
			u.put("UserID", id);
			u.put("UserName", phone);
			u.put("RegMobile", phone.startsWith("游客") ? "" : phone);
			u.put("Password", md5Mid(String.valueOf(in.getOrDefault("Password", ""))));
			u.put("Token", "token" + id);
			u.put("MobileContext", "mc" + id);
			users.put(phone, u);
		}
		return Json.write(u);
	}

	static String md5Mid(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.substring(8, 24);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void form(String s, Map<String, Object> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String unxml(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static byte[] readAll(InputStream is) throws IOException {
		return is.readAllBytes();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	/** Minimal JSON: objects as LinkedHashMap, arrays as ArrayList; written with non-ASCII as \\u escapes. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json j = new Json(text);
			Object o = j.value();
			j.ws();
			if (j.i != j.s.length()) {
				throw new IllegalArgumentException("JSON: extra text at " + j.i);
			}
			return o;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = string();
					ws();
					i++; // ':'
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') {
				return string();
			}
			int st = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String w = s.substring(st, i);
			switch (w) {
				case "true": return Boolean.TRUE;
				case "false": return Boolean.FALSE;
				case "null": return null;
				default:
					return w.matches("-?\\d+") ? (Object) Long.parseLong(w) : (Object) Double.parseDouble(w);
			}
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"'; ) {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
						case 'n': c = '\n'; break;
						case 't': c = '\t'; break;
						case 'r': c = '\r'; break;
						case 'b': c = '\b'; break;
						case 'f': c = '\f'; break;
						case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
						default: break;
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(o, b);
			return b.toString();
		}

		@SuppressWarnings("unchecked")
		private static void write(Object o, StringBuilder b) {
			if (o instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
					b.append(sep);
					write(e.getKey(), b);
					b.append(':');
					write(e.getValue(), b);
					sep = ",";
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				String sep = "";
				for (Object x : (List<Object>) o) {
					b.append(sep);
					write(x, b);
					sep = ",";
				}
				b.append(']');
			} else if (o instanceof String) {
				b.append('"');
				for (char c : ((String) o).toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20 || c > 0x7e) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else {
				b.append(o);
			}
		}
	}
}
