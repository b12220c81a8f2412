/*
 * Turns a paper's question JSON into one flat HashMap that screens read by string keys. parser
 * unwraps the response and reads the paper header. It then feeds both the plain question list and
 * each context group's questions through setXiaoTiList. That method appends to one shared
 * small-question list and writes per-question detail objects into the same map. All small
 * questions hang under a single PaperDaTiInfo, and several keys are built from objects'
 * toString(), so lookups need those same instances. The favourite-state map is created first and
 * filled during the walk, so it is in the map even when the status is not "1".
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
import org.json.JSONException;
import org.json.JSONObject;

public class PaperSiteInfoParser {
	 
	private String TAG = "PaperSiteInfoParser";
	/**
	 * Written only when the status field is not "1"; read it after parser returns a map to tell a
	 * rejected response apart from an accepted one.
	 */
	private String error;
	public String getError() {
		return error;
	}
	/**
	 * Returns null for empty input or any exception raised while parsing; otherwise returns a map,
	 * even on a rejected status, when it holds only "QuestionCollectMap". methodName names the
	 * wrapper object to unwrap when the root carries no "MsgCode".
	 */
	public HashMap<String, Object> parser(String result, String methodName) {
		if(TextUtils.isEmpty(result))
			return null;
		try {
			HashMap<String, Object>  hashMap = new HashMap<String, Object>();
			// new map MAP <"题ID ，状态"> 收藏状态
			HashMap<String , Integer> questionCollectMap = new HashMap<String, Integer>();
			hashMap.put("QuestionCollectMap", questionCollectMap);
			JSONObject dataObject = new JSONObject(result);
			// When "MsgCode" is present and non-null, the root itself is the payload; otherwise
			// the payload sits under methodName, and if that key is missing the null object makes
			// the next line throw, so parser returns null.
			if(!dataObject.isNull("MsgCode"))
			{
			}else{
				dataObject = dataObject.optJSONObject(methodName);
			}
			if ("1".equals(dataObject.optString("S"))) {
				PaperInfo paperInfo = new PaperInfo();
				// getString throws when the key is absent, aborting the whole parse; only a
				// literal JSON null (read as "null") skips the header, leaving PaperInfo at its
				// defaults.
				if (!dataObject.getString("PaperEntity").equals("null")) {

					JSONObject jsonObject = dataObject
							.optJSONObject("PaperEntity");
					paperInfo.setPaperId(jsonObject.optInt("PaperId"));
					paperInfo.setPaperName(jsonObject.optString("PaperName"));
					paperInfo.setScore(jsonObject.optInt("Score"));
					paperInfo
							.setExamDuration(jsonObject.optInt("ExamDuration"));
					paperInfo.setAreaId(jsonObject.optInt(
							"AreaId"));
					paperInfo.setIsRecommend(jsonObject.optInt("IsRecommend"));
					paperInfo.setDifficultyFactor(jsonObject
							.optString("DifficultyFactor"));
					paperInfo.setExamUserCount(jsonObject
							.optInt("ExamUserCount"));
					paperInfo.setAverage(jsonObject.optInt("Average"));
					paperInfo.setIsGenerate(jsonObject.optInt("IsGenerate"));
					paperInfo.setQuestionsCount(jsonObject
							.optInt("QuestionsCount"));
					paperInfo.setFinishCount(jsonObject.optInt("FinishCount"));
					paperInfo.setUnFinishCount(jsonObject
							.optInt("UnFinishCount"));
				}
				// 大题的基本信息
				List<PaperDaTiInfo> paperDaTiInfoList = new ArrayList<PaperDaTiInfo>();
				// One big question per paper carries the paper id; the small questions from both
				// lists below are attached to it.
				PaperDaTiInfo daTiInfo = new PaperDaTiInfo();
				daTiInfo.setPaperId(paperInfo.getPaperId());
				paperDaTiInfoList.add(daTiInfo);

				// 小题的基本信息
				List<PaperXiaoTiInfo> xiaoTiInfoList = new ArrayList<PaperXiaoTiInfo>();
				if (!dataObject.getString("SiteQuestionsEntityList").equals(
						"null")) {
					JSONArray jArray = dataObject
							.getJSONArray("SiteQuestionsEntityList");
					setXiaoTiList(hashMap, questionCollectMap, daTiInfo, jArray,
							xiaoTiInfoList);
				}

				if (!dataObject.getString("SiteContextQuestionsEntityList")
						.equals("null")) {

					JSONArray array = dataObject
							.getJSONArray("SiteContextQuestionsEntityList");
					// Each context group stores its shared passage under "context_questions" plus
					// ContextId, e.g. "context_questions42". Its questions join the same list
					// after the plain ones, so the order is plain questions first, then groups in
					// array order.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ContextQuestionsInfo info = new ContextQuestionsInfo();
						info.setContextId(jsonObject.optInt("ContextId"));
						info.setFormatContent(jsonObject
								.optString("FormatContent"));
						JSONArray jsonArray = jsonObject
								.getJSONArray("FormatImages");
						List<String> formatImages = new ArrayList<String>();
						for (int j = 0; j < jsonArray.length(); j++) {
							formatImages.add(jsonArray.getString(j));
						}
						info.setFormatImages(formatImages);
						hashMap.put("context_questions"
								+ info.getContextId(), info);
						setXiaoTiList(hashMap, questionCollectMap, daTiInfo, jsonObject
								.getJSONArray("QuestionsEntityList"),
								xiaoTiInfoList);
					}

				}
				// Overwrites the server's QuestionsCount with the number of questions actually
				// parsed.
				paperInfo.setQuestionsCount(xiaoTiInfoList.size());
				// Keys built from toString() of daTiInfo and paperInfo chain the paper to its
				// big-question list and the big question to its small-question list.
				hashMap.put(daTiInfo.toString(), xiaoTiInfoList);
				hashMap.put("paperInfo", paperInfo);
				hashMap.put(paperInfo.toString(), paperDaTiInfoList);

				if (!dataObject.getString("UserExamPaperEntity")
						.equals("null")) {

					JSONObject examPaperEntity = dataObject
							.optJSONObject("UserExamPaperEntity");
					// The user's saved answers go into the same map keyed by the raw QuestionId
					// string, so they share a namespace with the fixed keys above.
					hashMap.put(
							"LastQuestionNumber",
							examPaperEntity.optInt("LastQuestionNumber"));
					hashMap.put("UserExamPaperId",
							examPaperEntity.getInt("UserExamPaperId"));
					JSONArray tkUserAnswerEntityList = examPaperEntity
							.getJSONArray("TkUserAnswerEntityList");
					for (int i = 0, len = tkUserAnswerEntityList.length(); i < len; i++) {
						JSONObject everyQuestionObject = tkUserAnswerEntityList
								.getJSONObject(i);
						hashMap.put(
								everyQuestionObject.getString("QuestionId"),
								everyQuestionObject.get("UserAnswer"));
					}
				}

			} else {
				// The map is still returned in this branch; callers detect the failure through
				// getError.
				error = dataObject.optString("Msg");
			}
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends parsed questions to xiaoTiInfoList and stores each one's detail objects in hashMap
	 * under prefixes joined to the question's id or toString(). Throws JSONException when a
	 * required entry such as "FormatImages", "QuestionContentKeyValue", "ExamSitesEntityList" or
	 * "QuestionsAnswerEntity" is absent.
	 */
	private void setXiaoTiList(HashMap<String, Object> hashMap, HashMap<String, Integer> questionCollectMap, PaperDaTiInfo daTiInfo,
			JSONArray jsonArray, List<PaperXiaoTiInfo> xiaoTiInfoList)
			throws JSONException {
		int count;
		count = jsonArray.length();
		for (int j = 0; j < count; j++) {
			JSONObject jObject = jsonArray.getJSONObject(j);
			PaperXiaoTiInfo ziTiInfo = new PaperXiaoTiInfo();
			ziTiInfo.setAnswerCount(jObject.optInt("AnswerCount"));
			ziTiInfo.setAnswerErrorCount(jObject.optInt("AnswerErrorCount"));
			ziTiInfo.setContextQuestionId(jObject.optInt("ContextQuestionId"));
			ziTiInfo.setAudioEnd(jObject.optString("AudioEnd"));
			ziTiInfo.setAudioStart(jObject.optString("AudioStart"));
			ziTiInfo.setAudioUrl(jObject.optString("AudioUrl"));
			ziTiInfo.setIsAudio(jObject.optInt("IsAudio"));
			ziTiInfo.setDifficultyFactor(jObject
					.optString("DifficultyFactor"));
			ziTiInfo.setErrorScore(jObject.optString("ErrorScore"));
			ziTiInfo.setFormatContent(jObject.optString("FormatContent"));
			List<String> ziFormatImages = new ArrayList<String>();
			JSONArray ziTemp = jObject.getJSONArray("FormatImages");
			for (int k = 0, categoriesLen = ziTemp.length(); k < categoriesLen; k++)
				ziFormatImages.add(ziTemp.getString(k));
			ziTiInfo.setFormatImages(ziFormatImages);
			ziTiInfo.setIsFavor(jObject.optInt("IsFavor"));
			ziTiInfo.setIsRandom(jObject.optInt("IsRandom"));
			ziTiInfo.setIsRemark(jObject.optInt("IsRemark"));
			// OrderNumber is the index within this array plus one, so it restarts per call: three
			// plain questions get 1, 2, 3, then a two-question context group gets 1, 2 again;
			// RealOrderNumber keeps the server's number.
			ziTiInfo.setOrderNumber(j + 1);
			ziTiInfo.setPaperId(jObject.optInt("PaperId"));
			ziTiInfo.setQuestionId(jObject.optString("QuestionId"));
			ziTiInfo.setQuestionScore(jObject.optString("QuestionScore"));
			ziTiInfo.setQuestionTypeId(jObject.optInt("QuestionTypeId"));
			ziTiInfo.setRealOrderNumber(jObject.optInt("RealOrderNumber"));
			ziTiInfo.setRealPaperId(jObject.optInt("RealPaperId"));
			ziTiInfo.setRealPaperName(jObject.optString("RealPaperName"));
			ziTiInfo.setRealQuestionId(jObject.optString("RealQuestionId"));

			ziTiInfo.setQuestionTitle(daTiInfo.getQuestionTitle());
			ziTiInfo.setShortTitle(daTiInfo.getQuestionTitle());
			 
			// Keyed by RealQuestionId, so a repeated real id keeps the favourite flag of the last
			// occurrence.
			questionCollectMap.put(ziTiInfo.getRealQuestionId(),ziTiInfo.getIsFavor());
			
			PapersAnalysisStatisticInfo statisticInfo = new PapersAnalysisStatisticInfo();
			if (!jObject.getString("QuestionStatisticsEntity").equals("null")) {
				JSONObject statistics = jObject
						.getJSONObject("QuestionStatisticsEntity");
				statisticInfo.setErrorItem(statistics.optString("ErrorItem"));
				statisticInfo.setQuestionId(statistics.optString("QuestionId"));
				statisticInfo.setQuestionStatisticId(statistics
						.optInt("QuestionStatisticId"));
				statisticInfo.setRightCount(statistics.optInt("RightCount"));
				statisticInfo.setTotalCount(statistics.optInt("TotalCount"));
				statisticInfo.setWrongCount(statistics.optInt("WrongCount"));

			}
			// These overwrite values read from QuestionStatisticsEntity, including QuestionId, so
			// the key below uses the small question's own id even when the statistics entity
			// carried a different one.
			statisticInfo.setAnswerCount(ziTiInfo.getAnswerCount());
			statisticInfo.setAnswerErrorCount(ziTiInfo.getAnswerErrorCount());
			statisticInfo.setQuestionId(ziTiInfo.getQuestionId());
			hashMap.put("analysis__Statistics" + statisticInfo.getQuestionId(),
					statisticInfo);

			if (!jObject.getString("UserAnswerEntity").equals("null")) {
				JSONObject userAnswer = jObject
						.getJSONObject("UserAnswerEntity");
				PapersAnalysisUserAnswerInfo userAnswerInfo = new PapersAnalysisUserAnswerInfo();
				userAnswerInfo.setRealQuesttionId(userAnswer
						.optString("RealQuestionId"));
				userAnswerInfo.setAnswerDuration(userAnswer
						.optInt("AnswerDuration"));
				userAnswerInfo.setIsState(userAnswer.optInt("IsState"));
				userAnswerInfo.setQuestionId(userAnswer
						.optString("QuestionId"));
				userAnswerInfo.setQuestionScore(userAnswer
						.optInt("QuestionScore"));
				userAnswerInfo.setUserAnswer(userAnswer
						.optString("UserAnswer"));
				// Keyed by the RealQuestionId inside UserAnswerEntity, unlike the statistics and
				// remark keys, which use QuestionId.
				hashMap.put("analysis__UserAnswer"
						+ userAnswerInfo.getRealQuesttionId(), userAnswerInfo);
			}
			if (!jObject.getString("UserQuestionReMarkEntity").equals("null")) {
				JSONObject remarkObject = jObject
						.getJSONObject("UserQuestionReMarkEntity");// 解析学生笔记（后面有图片）
				PapersAnalysisUserRemark Remark = new PapersAnalysisUserRemark();
				// The id is taken from the question object, not the remark object, so the remark
				// key lines up with the statistics key.
				Remark.setQuestionId(jObject.optString("QuestionId"));// 题目ID

				// optString reads a JSON null as the text "null", which is mapped to an empty
				// remark here.
				if ("null".equals(remarkObject.optString("Remark")))
					Remark.setRemark("");
				else
					Remark.setRemark(remarkObject.optString("Remark"));// 笔记的文本部分
				if (!remarkObject.getString("UserQuestionNoteImgEntities")
						.equals("null")) {
					JSONArray remarkImgs = remarkObject
							.getJSONArray("UserQuestionNoteImgEntities");// 笔记的图片部分
					if (remarkImgs.length() != 0) {
						String listIds = "";
						String listUrls = "";
						for (int k = 0; k < remarkImgs.length(); k++) {
							// RemarkId is reset on each image, so the last image's id is the one
							// kept.
							Remark.setReMarkId(remarkImgs.getJSONObject(k)
									.getInt("RemarkId"));// 笔记的笔记ID
							listIds += remarkImgs.getJSONObject(k).getInt(
									"ImgId")
									+ ",";
							String mUrl = remarkImgs.getJSONObject(k)
									.getString("ImgPath");
							if(mUrl.startsWith("http://")){
							listUrls += mUrl+",";
							}
						}
						// The trailing comma is trimmed only when the string is longer than five
						// characters: "101,202," becomes "101,202", but "7," stays "7,".
						if(listIds.length()>5)
							listIds = listIds.substring(0, listIds.length()-1);
						if(listUrls.length()>5)
							listUrls = listUrls.substring(0, listUrls.length()-1);
						Remark.setListIds(listIds);
						Remark.setListUrls(listUrls);
					}
				}
				hashMap.put("analysis__ReMark" + Remark.getQuestionId(), Remark);
			}

			// 解析试题内容表格内容
			List<PaperQuestionKeyValueInfo> keyValues = new ArrayList<PaperQuestionKeyValueInfo>();
			JSONArray contentKeyValue = jObject
					.getJSONArray("QuestionContentKeyValue");
			count = contentKeyValue.length();

			for (int k = 0; k < count; k++) {
				JSONObject contentKeyValueObject = contentKeyValue
						.getJSONObject(k);
				PaperQuestionKeyValueInfo keyValue = new PaperQuestionKeyValueInfo();
				keyValue.setKey(contentKeyValueObject.optString("Key"));
				keyValue.setValue(contentKeyValueObject.optString("Value"));
				keyValue.setQuestionID(ziTiInfo.getQuestionId());
				keyValue.setQuestionType(ziTiInfo.getQuestionTypeId());
				keyValues.add(keyValue);

			}
			hashMap.put("key_value" + ziTiInfo.toString(), keyValues);

			// 解析题目考点

			JSONArray siteJsonArray = jObject
					.getJSONArray("ExamSitesEntityList");
			List<PaperExamSitesInfo> examSites = new ArrayList<PaperExamSitesInfo>();

			count = siteJsonArray.length();
			for (int k = 0; k < count; k++) {
				JSONObject siteJsonItem = siteJsonArray.getJSONObject(k);
				PaperExamSitesInfo sites = new PaperExamSitesInfo();
				sites.setExamFrequency(siteJsonItem
						.optInt("ExamFrequency"));
				sites.setExamParentId(siteJsonItem.optInt("ExamParentId"));
				sites.setExamSiteId(siteJsonItem.optInt("ExamSiteId"));
				sites.setExamSiteName(siteJsonItem.getString("ExamSiteName"));
				examSites.add(sites);
			}
			hashMap.put("exam_sites" + ziTiInfo.toString(), examSites);

			// 同步章节考点名称
			List<PaperExamSitesInfo> examChapterSites = new ArrayList<PaperExamSitesInfo>();

			// An absent key or a JSON null leaves an empty list, which is still stored below.
			if (jObject.has("ExamChapterSitesEntitiesList") && !jObject.getString("ExamChapterSitesEntitiesList").equals("null")) {

				JSONArray chapterJsonArray = jObject
						.getJSONArray("ExamChapterSitesEntitiesList");

				for (int k = 0; k < chapterJsonArray.length(); k++) {

					JSONArray secondChaptorJsonArray = chapterJsonArray
							.getJSONArray(k);

					// Cleared at the start of each outer group, so after the loop the stored list
					// holds only the entries of the last inner array.
					examChapterSites.clear();// 清楚一级考点下的章节心的元素
					for (int i = 0; i < secondChaptorJsonArray.length(); i++) {

						JSONObject chapterJsonItem = secondChaptorJsonArray
								.getJSONObject(i);
						PaperExamSitesInfo chapters = new PaperExamSitesInfo();
						chapters.setExamFrequency(chapterJsonItem
								.optInt("ExamFrequency"));
						chapters.setExamSiteId(chapterJsonItem
								.optInt("ExamSiteId"));
						chapters.setExamSiteName(chapterJsonItem
								.getString("ExamSiteName"));
						examChapterSites.add(chapters);
					}

				}
			}

			hashMap.put("synBook_exam_sites" + ziTiInfo.toString(),
					examChapterSites);

			// 解析试题答案内容表格内容
			PaperQuestionsAnswerInfo questionsAnswer = new PaperQuestionsAnswerInfo();
			// getJSONObject makes the answer entity mandatory; its absence throws and the whole
			// parse returns null.
			JSONObject questionsAnswerEntity = jObject
					.getJSONObject("QuestionsAnswerEntity");
			questionsAnswer.setFormatContent(questionsAnswerEntity.optString("FormatContent"));
			questionsAnswer.setVideoSrc(questionsAnswerEntity.optString("VideoSrc"));
			questionsAnswer.setVId(questionsAnswerEntity.optString("VId"));
			List<String> answerList = new ArrayList<String>();
			JSONArray answerArray = questionsAnswerEntity
					.getJSONArray("AnswerArray");
			for (int k = 0, categoriesLen = answerArray.length(); k < categoriesLen; k++)
				answerList.add(answerArray.getString(k));
			questionsAnswer.setAnswerArray(answerList);
			List<String> categories1 = new ArrayList<String>();
			JSONArray categories = questionsAnswerEntity
					.getJSONArray("FormatImages");
			for (int k = 0, categoriesLen = categories.length(); k < categoriesLen; k++)
				categories1.add(categories.getString(k));
			questionsAnswer.setFormatImages(categories1);

			hashMap.put("questions_answer" + ziTiInfo.toString(),
					questionsAnswer);

			// Added last, so the map entries for this question already exist when it joins the
			// list.
			xiaoTiInfoList.add(ziTiInfo);
		}
	}
}
