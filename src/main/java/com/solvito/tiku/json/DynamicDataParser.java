/*
 * Fills caller-supplied maps from a dynamic note-data JSON reply, and fetches note-list text
 * through a SOAP call. parser returns nothing; for each question in List it records the favourite
 * flag in mFavMap and puts statistics, user-answer and remark objects into map under keys built
 * from a prefix plus an id. The reply may be bare or wrapped in a DynamicNoteDataResult object,
 * chosen by whether a top-level MsgCode exists. postListNote returns the service response as a
 * string and lets network and XML errors reach its caller.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicDataParser {
	private String TAG = "DynamicDataParser";
	/**
	 * Server Msg text from the last non-success reply; later calls do not clear it.
	 */
	private String error;

	public DynamicDataParser() {

	}

	public String getError() {
		return error;
	}

	public void parser(String str, HashMap<String, Object> map,
			HashMap<String, Integer> mFavMap) {
		// Empty or null input returns at once and leaves both maps untouched.
		if (TextUtils.isEmpty(str))
			return;
		try {
			JSONObject json = new JSONObject(str);
			if (json.isNull("MsgCode"))
				json = json.optJSONObject("DynamicNoteDataResult");
			if ("1".equals(json.optString("S"))) {
				JSONArray array = json.getJSONArray("List");
				int len = array.length();

				// Any exception inside the loop is caught below, so the maps keep the entries
				// added for earlier items and the remaining items are skipped.
				for (int i = 0; i < len; i++) {
					JSONObject thisObject = array.getJSONObject(i);
					// Favourite flag keyed by RealQuestionId; a repeated id overwrites the earlier
					// value.
					mFavMap.put(thisObject.getString("RealQuestionId"), thisObject.getInt("IsFavor"));
					
					PapersAnalysisStatisticInfo papersAnalysisStatistic = new PapersAnalysisStatisticInfo();
					// getString gives the text "null" for a JSON null entity, so then only the
					// outer fields set below are filled.
					if (!thisObject.getString("QuestionStatisticsEntity").equals("null")) {
						JSONObject thisqstobject = thisObject.getJSONObject("QuestionStatisticsEntity");
						papersAnalysisStatistic.setErrorItem(thisqstobject.optString("ErrorItem"));
						papersAnalysisStatistic.setQuestionId(thisqstobject.optString("QuestionId"));
						papersAnalysisStatistic.setQuestionStatisticId(thisqstobject.optInt("QuestionStatisticId"));
						papersAnalysisStatistic.setRightCount(thisqstobject.optInt("RightCount"));
						papersAnalysisStatistic.setTotalCount(thisqstobject.optInt("TotalCount"));
						papersAnalysisStatistic.setWrongCount(thisqstobject.optInt("WrongCount"));
						papersAnalysisStatistic.setAskCount(thisqstobject.optInt("AskCount"));
					}
					papersAnalysisStatistic.setAnswerCount(thisObject.optInt("AnswerCount"));
					papersAnalysisStatistic.setAnswerErrorCount(thisObject.optInt("AnswerErrorCount"));
					// The outer QuestionId is set after the nested one, so it wins and forms the
					// key, as analysis__Statistics followed by that id. A statistics object is
					// stored for every item, even one without the entity.
					papersAnalysisStatistic.setQuestionId(thisObject.optString("QuestionId"));
					map.put("analysis__Statistics"+ papersAnalysisStatistic.getQuestionId(), papersAnalysisStatistic);
					
					if (!thisObject.getString("UserAnswerEntity").equals("null")) {
						JSONObject thisuobject = thisObject.getJSONObject("UserAnswerEntity");
						PapersAnalysisUserAnswerInfo papersAnalysisUserAnswer = new PapersAnalysisUserAnswerInfo();
						papersAnalysisUserAnswer.setAnswerDuration(thisuobject.optInt("AnswerDuration"));
						papersAnalysisUserAnswer.setIsState(thisuobject.optInt("IsState"));
						papersAnalysisUserAnswer.setQuestionId(thisuobject.optString("QuestionId"));
						papersAnalysisUserAnswer.setQuestionScore(thisuobject.optInt("QuestionScore"));
						papersAnalysisUserAnswer.setUserAnswer(thisuobject.optString("UserAnswer"));
						// This key uses the nested entity's RealQuestionId read as an int, so a
						// missing id gives the suffix 0 and such items replace one another.
						map.put("analysis__UserAnswer" + thisuobject.optInt("RealQuestionId"), papersAnalysisUserAnswer);
					}
					if (!thisObject.getString("UserQuestionReMarkEntity").equals("null")) {
						JSONObject thisrmobject = thisObject.getJSONObject("UserQuestionReMarkEntity");
						PapersAnalysisUserRemark papersAnalysisUserRemark = new PapersAnalysisUserRemark();
						papersAnalysisUserRemark.setQuestionId(thisObject.optString("QuestionId"));
						// A remark read back as the text "null" is stored as an empty string
						// instead.
						if ("null".equals(thisrmobject.optString("Remark")))
							papersAnalysisUserRemark.setRemark("");
						else
							papersAnalysisUserRemark.setRemark(thisrmobject.optString("Remark"));
						// The remark is put in the map before its images are read; the later
						// setters change the same object, so the map entry reflects them.
						map.put("analysis__ReMark" + papersAnalysisUserRemark.getQuestionId(), papersAnalysisUserRemark);
						JSONArray erwgArray = thisrmobject.getJSONArray("UserQuestionNoteImgEntities");
						String imgId = "";
						String imgUrl = "";
						if (erwgArray.length() != 0) {
							for (int j = 0; j < erwgArray.length(); j++) {
								// RemarkId is overwritten per image, leaving the last image's
								// value.
								papersAnalysisUserRemark.setReMarkId(erwgArray
										.getJSONObject(j).getInt("RemarkId"));
								imgId += erwgArray.getJSONObject(j).getInt("ImgId")
										+ ",";
								if (erwgArray.getJSONObject(j).getString("ImgPath")
										.startsWith("http://")) {
									imgUrl += erwgArray.getJSONObject(j).getString(
											"ImgPath")
											+ ",";
								}
							}
							// The trailing comma is cut only when the string is longer than five
							// characters: ids 7 and 8 give "7,8," with length 4 and keep the
							// comma, while "1234,5678," becomes "1234,5678".
							if (imgId.length() > 5)
								imgId = imgId.substring(0, imgId.length() - 1);
							if (imgUrl.length() > 5)
								imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
							// With no images these setters are never reached, so the remark's ids
							// and URLs stay at their defaults.
							papersAnalysisUserRemark.setListIds(imgId);
							papersAnalysisUserRemark.setListUrls(imgUrl);
						}
					}
				}
			} else {
				error = json.optString("Msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Sends paras as the single property of a GetNoteList SOAP 1.1 request and returns the
	 * response text.
	 */
	public String postListNote(String paras) throws IOException,
			XmlPullParserException {
		String MethodName = "GetNoteList";
		String Namespace = "http://tempuri.org/";
		String soapaction = Namespace + MethodName;
		SoapObject rpc = new SoapObject(Namespace, MethodName);
		rpc.addProperty("paras", paras);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// MarshalDate lets the envelope serialize date values, and dotNet true makes ksoap2 encode
		// properties the way ASP.NET web services expect.
		new MarshalDate().register(envelope);
		envelope.dotNet = true;
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		// The endpoint is the application's url_api566 base followed by the upload-image service
		// path.
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
				ExamApplication.url_api566 + "/tiku/UploadImage.asmx");
		androidHttpTransport.call(soapaction, envelope);
		return envelope.getResponse().toString();
	}

}
