/*
 * Turns a JSON paper response into one flat HashMap that holds the paper, its big questions, their
 * small questions and each small question's extras. parser walks PaperEntity, then each entry of
 * TKQuestionsBasicEntityList, then each entry of its QuestionsEntityList, building info objects
 * and putting them under string keys. Most keys join a fixed prefix with an object's toString() or
 * a question id, so callers must build keys the same way. Context questions and the user's saved
 * exam progress are added after the question tree. Any exception discards the whole map and
 * returns null, while a non-success status yields an empty map and a message kept in error.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.PaperDaTiInfo;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold state only in error, which is written on a non-success reply and read afterwards
 * through getError.
 */
public class PaperInfoParser {
	private String TAG = "PaperInfoParser";
	/**
	 * Set from Msg when S is not "1"; it is never cleared, so a later successful call on the same
	 * instance leaves the old message in place.
	 */
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty input or on any parse exception, an empty map when S is not "1", and
	 * otherwise the filled map; flag names the nested object to read when the top level has no
	 * usable MsgCode.
	 */
	public HashMap<String, Object> parser(String result, String flag) {
		if(TextUtils.isEmpty(result))
			return null;
		HashMap<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			JSONObject obj = new JSONObject(result);
			// isNull is true both when MsgCode is absent and when it is JSON null; then the
			// payload is taken one level down under flag, and a missing flag object makes the next
			// optString throw, so the call returns null.
			if (obj.isNull("MsgCode")) {
				obj = obj.optJSONObject(flag);
			}
			String S = obj.optString("S");
			// Only the string "1" counts as success; anything else, including a missing S that
			// reads as "", goes to the else branch.
			if ("1".equals(S)) {
				// optJSONObject gives null if PaperEntity is absent, and the first optInt on it
				// then throws, ending in the catch with a null result.
				JSONObject paperEntity = obj
						.optJSONObject("PaperEntity");
				PaperInfo paperInfo = new PaperInfo();
				paperInfo.setPaperId(paperEntity.optInt("PaperId"));
				paperInfo.setPaperName(paperEntity.optString("PaperName"));
				paperInfo.setScore(paperEntity.optInt("Score"));
				paperInfo.setExamDuration(paperEntity.optInt("ExamDuration"));
				paperInfo.setAreaId(paperEntity.optInt("AreaId"));
				paperInfo.setIsRecommend(paperEntity.optInt("IsRecommend"));
				paperInfo.setDifficultyFactor(paperEntity
						.optString("DifficultyFactor"));
				paperInfo
						.setExamUserCount(paperEntity.optInt("ExamUserCount"));
				paperInfo.setAverage(paperEntity.optInt("Average"));
				paperInfo.setIsGenerate(paperEntity.optInt("IsGenerate"));
				paperInfo.setQuestionsCount(paperEntity
						.optInt("QuestionsCount"));

				paperInfo.setFinishCount(paperEntity.optInt("FinishCount"));
				paperInfo.setUnFinishCount(paperEntity.optInt("UnFinishCount"));

				// getJSONArray throws when the list is missing or not an array, so every paper
				// must carry TKQuestionsBasicEntityList, and likewise each big question its
				// QuestionsEntityList below.
				JSONArray dati_obj = paperEntity
						.getJSONArray("TKQuestionsBasicEntityList");
				List<PaperDaTiInfo> list = new ArrayList<PaperDaTiInfo>();
				for (int i = 0, size = dati_obj.length(); i < size; i++) {
					JSONObject dati = dati_obj.getJSONObject(i);
					PaperDaTiInfo papersDaTiInfo = new PaperDaTiInfo();
					papersDaTiInfo.setIsGenerate(dati.optInt("IsGenerate"));
					papersDaTiInfo.setIsRandom(dati.optInt("IsRandom"));
					papersDaTiInfo.setPaperId(dati.optInt("PaperId"));
					papersDaTiInfo.setPaperName(dati.optString("PaperName"));
					papersDaTiInfo.setQuantity(dati.optInt("Quantity"));
					papersDaTiInfo.setQuestionBasicId(dati
							.optInt("QuestionBasicId"));
					papersDaTiInfo.setQuestionDescription(dati
							.optString("QuestionDescription"));
					papersDaTiInfo.setQuestionTitle(dati
							.optString("QuestionTitle"));
					papersDaTiInfo.setQuestionTypeId(dati
							.optInt("QuestionTypeId"));
					papersDaTiInfo.setSubjectId(dati.optInt("SubjectId"));
					papersDaTiInfo.setSubjectName(dati.optString("SubjectName"));
					// has is true even for a JSON null ShortTitle, which optString then turns into
					// the text "null"; only a truly missing key falls back to the full
					// QuestionTitle.
					if (dati.has("ShortTitle")) {
						papersDaTiInfo.setShortTitle(dati.optString("ShortTitle"));
					}else{
						papersDaTiInfo.setShortTitle(papersDaTiInfo.getQuestionTitle());
					}

					JSONArray xiaoti_obj = dati
							.getJSONArray("QuestionsEntityList");
					List<PaperXiaoTiInfo> list2 = new ArrayList<PaperXiaoTiInfo>();
					for (int j = 0, length = xiaoti_obj.length(); j < length; j++) {
						JSONObject json_xiaoti = xiaoti_obj.getJSONObject(j);
						PaperXiaoTiInfo papersXiaoTiInfo = new PaperXiaoTiInfo();
						papersXiaoTiInfo.setAnswerCount(json_xiaoti
								.optInt("AnswerCount"));
						papersXiaoTiInfo.setAnswerErrorCount(json_xiaoti
								.optInt("AnswerErrorCount"));
						papersXiaoTiInfo.setContextQuestionId(json_xiaoti
								.optInt("ContextQuestionId"));
						papersXiaoTiInfo.setDifficultyFactor(json_xiaoti
								.optString("DifficultyFactor"));
						papersXiaoTiInfo.setErrorScore(json_xiaoti
								.optString("ErrorScore"));
						papersXiaoTiInfo.setFormatContent(json_xiaoti
								.optString("FormatContent"));

						List<String> formatlist = new ArrayList<String>();
						// FormatImages is required on every small question; a missing array throws
						// and the whole parse is lost.
						JSONArray format_json = json_xiaoti
								.getJSONArray("FormatImages");
						for (int k = 0, len = format_json.length(); k < len; k++) {
							formatlist.add(format_json.getString(k));
						}
						papersXiaoTiInfo.setFormatImages(formatlist);
						papersXiaoTiInfo
								.setIsFavor(json_xiaoti.optInt("IsFavor"));
						papersXiaoTiInfo.setIsRandom(json_xiaoti
								.optInt("IsRandom"));
						papersXiaoTiInfo.setIsRemark(json_xiaoti
								.optInt("IsRemark"));
						papersXiaoTiInfo.setOrderNumber(json_xiaoti
								.optInt("OrderNumber"));
						papersXiaoTiInfo.setPaperId(json_xiaoti
								.optInt("PaperId"));
						papersXiaoTiInfo.setQuestionId(json_xiaoti
								.optString("QuestionId"));
						papersXiaoTiInfo.setQuestionScore(json_xiaoti
								.optString("QuestionScore"));
						papersXiaoTiInfo.setQuestionTypeId(json_xiaoti
								.optInt("QuestionTypeId"));
						papersXiaoTiInfo.setRealOrderNumber(json_xiaoti
								.optInt("RealOrderNumber"));
						papersXiaoTiInfo.setRealPaperId(json_xiaoti
								.optInt("RealPaperId"));
						papersXiaoTiInfo.setRealPaperName(json_xiaoti
								.optString("RealPaperName"));
						papersXiaoTiInfo.setRealQuestionId(json_xiaoti
								.optString("RealQuestionId"));
						papersXiaoTiInfo.setIsToll(json_xiaoti.optInt("IsToll"));
						papersXiaoTiInfo.setExamPaperType(json_xiaoti
								.optInt("ExamPaperType"));
						papersXiaoTiInfo.setIsAudio(json_xiaoti
								.optInt("IsAudio"));
						papersXiaoTiInfo.setAudioEnd(json_xiaoti
								.optString("AudioEnd"));
						papersXiaoTiInfo.setAudioStart(json_xiaoti
								.optString("AudioStart"));
						papersXiaoTiInfo.setAudioUrl(json_xiaoti
								.optString("AudioUrl"));

						// Small questions take the parent's title and short title, which were
						// settled above, so this must stay after the ShortTitle fallback.
						papersXiaoTiInfo.setQuestionTitle(papersDaTiInfo
								.getQuestionTitle());
						papersXiaoTiInfo.setShortTitle(papersDaTiInfo
								.getShortTitle());
						
						List<PaperQuestionKeyValueInfo> keyValuelist = null;
						keyValuelist = new ArrayList<PaperQuestionKeyValueInfo>();
						JSONArray keyValueArray;
						// A missing or null QuestionContentKeyValue becomes an empty array, so
						// each small question always gets a list, possibly empty, under its
						// key_value key.
						if (json_xiaoti.isNull("QuestionContentKeyValue")) {
							keyValueArray = new JSONArray();
						}else {
							keyValueArray = json_xiaoti
									.getJSONArray("QuestionContentKeyValue");
						}
						for (int p = 0, l = keyValueArray.length(); p < l; p++) {
							JSONObject keyValueObject = keyValueArray
									.getJSONObject(p);
							PaperQuestionKeyValueInfo keyValueInfo = new PaperQuestionKeyValueInfo();
							keyValueInfo.setKey(keyValueObject
									.optString("Key"));
							keyValueInfo.setValue(keyValueObject
									.optString("Value"));
							keyValueInfo.setQuestionID(papersXiaoTiInfo.getQuestionId());
							keyValueInfo.setQuestionType(papersXiaoTiInfo.getQuestionTypeId());
							keyValuelist.add(keyValueInfo);
						}
						map.put("key_value" + papersXiaoTiInfo.toString(), keyValuelist);
						//解析用户答案
						PapersAnalysisUserAnswerInfo userAnswerInfo = new PapersAnalysisUserAnswerInfo();
						// The key must exist and not be JSON null; getString renders a null value
						// as the text "null", which is what the equals test catches.
						if (json_xiaoti.has("UserAnswerEntity") && !json_xiaoti.getString("UserAnswerEntity").equals("null")) {
							JSONObject userAnswerObj = json_xiaoti.getJSONObject("UserAnswerEntity");
							if (userAnswerObj !=null) {
								userAnswerInfo.setAnswerDuration(userAnswerObj.optInt("AnswerDuration"));
								userAnswerInfo.setIsState(userAnswerObj.optInt("IsState"));
								userAnswerInfo.setQuestionId(userAnswerObj.optString("QuestionId"));
								userAnswerInfo.setRealQuesttionId(userAnswerObj.optString("RealQuestionId"));
								userAnswerInfo.setUserAnswer(userAnswerObj.optString("UserAnswer"));
								// Keyed by the RealQuestionId read from the answer object, not by
								// the small question's own QuestionId.
								map.put("analysis__UserAnswer"+userAnswerInfo.getRealQuesttionId(), userAnswerInfo);
							}
						}
						//解析笔记
						if(json_xiaoti.has("UserQuestionReMarkEntity")&&!json_xiaoti.getString("UserQuestionReMarkEntity").equals("null")){
							JSONObject json_note = json_xiaoti.getJSONObject("UserQuestionReMarkEntity");
							PapersAnalysisUserRemark remarkInfo = new PapersAnalysisUserRemark();
							// Unlike the user answer, the note is keyed by the small question's
							// QuestionId taken from the outer object.
							remarkInfo.setQuestionId(json_xiaoti.optString("QuestionId"));

							// optString renders a JSON null Remark as "null", which is stored as
							// an empty string instead.
							if("null".equals(json_note.optString("Remark"))){
								remarkInfo.setRemark("");
							}else{
								remarkInfo.setRemark(json_note.optString("Remark"));
							}

							// getString throws when UserQuestionNoteImgEntities is absent, so a
							// note object without that key aborts the parse.
							if(!json_note.getString("UserQuestionNoteImgEntities").equals("null")){
								JSONArray imageArray = json_note.getJSONArray("UserQuestionNoteImgEntities");
								if(imageArray.length()!=0){
									String listUrls = "";
									String listIds = "";
									for(int n=0;n<imageArray.length();n++){
										remarkInfo.setReMarkId(imageArray.getJSONObject(n).getInt("RemarkId"));
										listIds +=imageArray.getJSONObject(n).getInt("ImgId")+",";
										String urlImage = imageArray.getJSONObject(n).getString("ImgPath");
										if(urlImage.startsWith("http://")){
											listUrls +=urlImage+",";
										}
									}
									// Drops the trailing comma when the string is longer than five
									// characters, e.g. ids 12 and 345 give "12,345," (7 chars),
									// stored as "12,345".
									if(listIds.length()>5){
										listIds = listIds.substring(0, listIds.length()-1);
									}
									if(listUrls.length()>5){
										listUrls = listUrls.substring(0, listUrls.length()-1);
									}
									remarkInfo.setListIds(listIds);
									remarkInfo.setListUrls(listUrls);
								}
							}
							map.put("analysis__ReMark"+remarkInfo.getQuestionId(), remarkInfo);
						}
						//典型考点
						List<PaperExamSitesInfo> examSiteList = new ArrayList<PaperExamSitesInfo>();
						PaperExamSitesInfo examSiteInfo = null;
						// ExamSitesEntityList must be present, as getString throws on a missing
						// key; a JSON null gives an empty list, which is still stored under
						// exam_sites.
						if(!json_xiaoti.getString("ExamSitesEntityList").equals("null")){
							JSONArray examSitesEntityList=json_xiaoti.getJSONArray("ExamSitesEntityList");
							for(int k=0, count = examSitesEntityList.length(); k < count; k++){
								JSONObject object = examSitesEntityList.getJSONObject(k);
								examSiteInfo = new PaperExamSitesInfo();
								examSiteInfo.setExamFrequency(object.optInt("ExamFrequency"));
								examSiteInfo.setExamParentId(object.optInt("ExamParentId"));
								examSiteInfo.setExamSiteId(object.optInt("ExamSiteId"));
								examSiteInfo.setExamSiteName(object.getString("ExamSiteName"));
								examSiteList.add(examSiteInfo);
							}
						}
						map.put("exam_sites" + papersXiaoTiInfo.toString(), examSiteList);
						//答案分析统计
						PapersAnalysisStatisticInfo statisticInfo = new PapersAnalysisStatisticInfo();
						// A JSON null QuestionStatisticsEntity leaves the statistics empty apart
						// from the three fields copied from the small question below; a missing
						// key throws.
						if(!json_xiaoti.getString("QuestionStatisticsEntity").equals("null")){
							JSONObject json_statistic = json_xiaoti.getJSONObject("QuestionStatisticsEntity");
							statisticInfo.setErrorItem(json_statistic.optString("ErrorItem"));
							statisticInfo.setQuestionId(json_statistic.optString("QuestionId"));
							statisticInfo.setQuestionStatisticId(json_statistic.optInt("QuestionStatisticId"));
							statisticInfo.setRightCount(json_statistic.optInt("RightCount"));
							statisticInfo.setTotalCount(json_statistic.optInt("TotalCount"));
							statisticInfo.setWrongCount(json_statistic.optInt("WrongCount"));
							statisticInfo.setAskCount(json_statistic.optInt("AskCount"));
						}
						statisticInfo.setAnswerCount(papersXiaoTiInfo.getAnswerCount());
						statisticInfo.setAnswerErrorCount(papersXiaoTiInfo.getAnswerErrorCount());
						// Overwrites any QuestionId read from the statistics object, so the map
						// key always uses the small question's own id.
						statisticInfo.setQuestionId(papersXiaoTiInfo.getQuestionId());
						map.put("analysis__Statistics"+statisticInfo.getQuestionId(), statisticInfo);
						//同步章节考点
						List<PaperExamSitesInfo> siteList = new ArrayList<PaperExamSitesInfo>();
						PaperExamSitesInfo siteInfo = null;
						// Each element of this list is itself an array of sites; the guard makes
						// the whole field optional, and absence or null stores an empty list.
						if (json_xiaoti.has("ExamChapterSitesEntitiesList")&&!json_xiaoti.getString("ExamChapterSitesEntitiesList").equals("null")) {
							JSONArray chapterArray = json_xiaoti.getJSONArray("ExamChapterSitesEntitiesList");
							for(int k=0;k<chapterArray.length();k++){
								JSONArray arrays = chapterArray.getJSONArray(k);
								// The list is cleared for every inner array, so after the loop it
								// holds only the sites of the last inner array.
								siteList.clear();
								for (int n = 0; n < arrays.length(); n++) {
									JSONObject object = arrays.getJSONObject(n);
									siteInfo = new PaperExamSitesInfo();
									siteInfo.setExamFrequency(object.optInt("ExamFrequency"));
									siteInfo.setExamSiteId(object.optInt("ExamSiteId"));
									siteInfo.setExamSiteName(object.getString("ExamSiteName"));
									siteList.add(siteInfo);
								}
							}
						}
						map.put("synBook_exam_sites" + papersXiaoTiInfo.toString(), siteList);
						//解析答案与解析
						PaperQuestionsAnswerInfo answerInfo = new PaperQuestionsAnswerInfo();
						// Required like the exam sites; when it is JSON null an empty answer
						// object is still stored, and when present both AnswerArray and
						// FormatImages must be arrays or the parse fails.
						if(!json_xiaoti.getString("QuestionsAnswerEntity").equals("null")){
							JSONObject json_answer = json_xiaoti.getJSONObject("QuestionsAnswerEntity");
							answerInfo.setFormatContent(json_answer.optString("FormatContent"));
							answerInfo.setVideoSrc(json_answer.optString("VideoSrc"));
							answerInfo.setVId(json_answer.optString("VId"));
							List<String> arrayList = new ArrayList<String>();
							JSONArray array = json_answer.getJSONArray("AnswerArray");
							for(int k=0,Length = array.length();k<Length;k++){
								arrayList.add(array.getString(k));
							}
							answerInfo.setAnswerArray(arrayList);
							List<String> formates = new ArrayList<String>();
							JSONArray array2 = json_answer.getJSONArray("FormatImages");
							for(int k=0,Length = array2.length();k<Length;k++){
								formates.add(array2.getString(k));
							}
							answerInfo.setFormatImages(formates);
						}
						map.put("questions_answer" + papersXiaoTiInfo.toString(), answerInfo);
						list2.add(papersXiaoTiInfo);
					}
					// The big question's own toString() keys its list of small questions, and
					// paperInfo.toString() below keys the list of big questions, so callers walk
					// the tree by looking up with the stored objects.
					map.put(papersDaTiInfo.toString(), list2);
					list.add(papersDaTiInfo);
				}
				map.put("paperInfo", paperInfo);
				map.put(paperInfo.toString(), list);
				// optString on the response object gives "null" only when it holds this key as
				// JSON null, so the block runs in every other case; the array itself is read from
				// PaperEntity, and the null check in the loop condition yields an empty list if it
				// is absent there.
				if (!obj.optString("TKContextQuestionsEntityList").equals(
						"null")) {
					JSONArray context_obj = paperEntity
							.optJSONArray("TKContextQuestionsEntityList");
					List<ContextQuestionsInfo> contextList = new ArrayList<ContextQuestionsInfo>();
					for (int i = 0; context_obj != null && i < context_obj.length(); i++) {
						JSONObject contextObj = context_obj.getJSONObject(i);
						ContextQuestionsInfo contextInfo = new ContextQuestionsInfo();
						contextInfo.setContextId(contextObj.optInt("ContextId"));
						contextInfo.setContextTitle(contextObj
								.optString("ContextTitle"));
						contextInfo.setFormatContent(contextObj
								.optString("FormatContent"));
						JSONArray formatImages = contextObj
								.getJSONArray("FormatImages");
						List<String> strList = new ArrayList<String>();
						for (int j = 0; j < formatImages.length(); j++) {
							strList.add(formatImages.getString(j));
						}
						contextInfo.setFormatImages(strList);
						contextList.add(contextInfo);
						// Each context is also stored alone by its ContextId, alongside the full
						// list stored under the paper id after the loop.
						map.put("context_questions" + contextInfo.getContextId(),
								contextInfo);
					}
					map.put(
							"context_questions" + paperInfo.getPaperId(),
							contextList);
				}
				//解析试卷答案
				JSONObject userExamPaperEntitiyJSONObj = obj.optJSONObject("UserExamPaperEntity");
				// optJSONObject returns null for a missing or non-object value, and
				// JSONObject.NULL.equals(null) is true, so the block runs only with a real object.
				if (!JSONObject.NULL.equals(userExamPaperEntitiyJSONObj)) {
					map.put("LastQuestionNumber", userExamPaperEntitiyJSONObj.optInt("LastQuestionNumber"));
					map.put("UserExamPaperId", userExamPaperEntitiyJSONObj.getInt("UserExamPaperId"));
					JSONArray userAnswerEntityListJSONArr = userExamPaperEntitiyJSONObj.getJSONArray("TkUserAnswerEntityList");
					for(int m = 0, l = userAnswerEntityListJSONArr.length(); m < l; m++){
						JSONObject userAnswerEntityObj = userAnswerEntityListJSONArr.getJSONObject(m);
						// Each answer goes in under its bare QuestionId, with UserAnswer kept as
						// whatever JSON value it holds, so these keys share the map with the
						// prefixed ones.
						map.put(userAnswerEntityObj.getString("QuestionId"), userAnswerEntityObj.get("UserAnswer"));
					}
					// PaperOrderNumber comes from the last entry's QuestionNumber, e.g. entries
					// for questions 1, 2 and 5 in that order give 5; an empty list stores no
					// value.
					if(userAnswerEntityListJSONArr!=null&&userAnswerEntityListJSONArr.length() > 0){
						map.put("PaperOrderNumber", userAnswerEntityListJSONArr.getJSONObject(userAnswerEntityListJSONArr.length()-1).getInt("QuestionNumber"));
					}
				}


			} else {
				// The map already created is returned empty alongside this message.
				error = obj.optString("Msg");
			}
		} catch (Exception e) {
			// Any failure, including a missing required key, replaces everything gathered so far
			// with null.
			e.printStackTrace();
			map = null;
		}
		return map;
	}
}
