/*
 * Builds a three-level exam-point tree from a server reply and returns it in a HashMap. Both
 * public methods walk the same shape: a root array under the key tag2, whose items hold their
 * children under tag2 again, two levels deep. Every node becomes a NoteTreeElementInfo with its
 * level, position, expansion and child flags set. The map holds the root list under
 * "SpecialFirstList" and, for each first- and second-level node, that node's child list keyed by
 * its toString(). parser reads S at the top of the reply, while parserCollect first unwraps the
 * object named by tag1; a failed status stores Msg for getError and returns null.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.NoteTreeElementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析三级考点树的返回结果
 * 
 */
public class NoteTopicParser {
	public final String TAG = "NoteTopicParser";
	/**
	 * Key of the wrapper object that parserCollect unwraps; parser does not use it.
	 */
	private String tag1;
	/**
	 * Key under which the child array sits at every level, used both for the root array and for
	 * the nested arrays.
	 */
	private String tag2;

	public NoteTopicParser(String tag1, String tag2) {
		this.tag1 = tag1;
		this.tag2 = tag2;
	}

	/**
	 * Kept per instance and written only when a status check fails; a JSON error leaves it
	 * unchanged.
	 */
	private String error;

	public String getError() {
		return error;
	}

	public  HashMap<String,Object> parser(String result) {
		
		HashMap<String,Object> infoList = null;
		
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);

			String S = jsonObject.optString("S");
			// The map is created only once S is "1", so a null result means empty input,
			// unparsable JSON or a failed status.
			if ("1".equals(S)) {
				infoList = new HashMap<String,Object>();
			} else {
				String Msg = jsonObject.optString("Msg");
				this.error = Msg;
				return infoList;
			}

			// From here every get* call throws JSONException on a missing key or wrong type, and
			// the catch then returns the map as filled so far, possibly without SpecialFirstList.
			JSONArray jsonArray = jsonObject.getJSONArray(tag2);

			List<NoteTreeElementInfo> topList = new ArrayList<NoteTreeElementInfo>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				NoteTreeElementInfo topInfo = new NoteTreeElementInfo();
				topInfo.ExamFrequency = jsonObject2.getInt("ExamFrequency");
				topInfo.ExamParentId = jsonObject2.getInt("ExamParentId");
				topInfo.ExamSiteId = jsonObject2.getInt("ExamSiteId");
				topInfo.ExamSiteName = jsonObject2.getString("ExamSiteName");
				topInfo.SiteLevel = jsonObject2.getInt("SiteLevel");
				topInfo.SubjectId = jsonObject2.getInt("SubjectId");
				topInfo.TotalQuestions = jsonObject2.getInt("TotalQuestions");
				topInfo.UserTotalQuestions = jsonObject2
						.getInt("UserTotalQuestions");

				// Only the first of IsRemark, IsFavor and ErrorCount that is present gets read, so
				// a node carrying two of them has only one copied here.
				if (jsonObject2.has("IsRemark")) {
					topInfo.IsRemark = jsonObject2.getInt("IsRemark");
				} else if (jsonObject2.has("IsFavor")) {
					topInfo.IsFavor = jsonObject2.getInt("IsFavor");
				}else if (jsonObject2.has("ErrorCount")) {
					topInfo.ErrorCount = jsonObject2.getInt("ErrorCount");
				}
				// Nodes start collapsed; level 0 marks a root row, and 1 and 2 mark the deeper
				// rows.
				topInfo.setExpanded(false);
				topInfo.setLevel(0);
				// Position is the index within the parent's array and restarts at 0 for each
				// parent.
				topInfo.setPosition(i);

				// Each first-level item must carry its own tag2 array, even an empty one; a
				// missing array throws and ends the walk.
				JSONArray jsonArraySecond = jsonObject2.getJSONArray(tag2);
				List<NoteTreeElementInfo> secondList = new ArrayList<NoteTreeElementInfo>();

				for (int j = 0; j < jsonArraySecond.length(); j++) {
					JSONObject jsonObject3 = jsonArraySecond.getJSONObject(j);
					NoteTreeElementInfo secondInfo = new NoteTreeElementInfo();
					secondInfo.ExamFrequency = jsonObject3
							.getInt("ExamFrequency");
					secondInfo.ExamParentId = jsonObject3.getInt("ExamParentId");
					secondInfo.ExamSiteId = jsonObject3.getInt("ExamSiteId");
					secondInfo.ExamSiteName = jsonObject3
							.getString("ExamSiteName");
					secondInfo.SiteLevel = jsonObject3.getInt("SiteLevel");
					secondInfo.SubjectId = jsonObject3.getInt("SubjectId");
					secondInfo.TotalQuestions = jsonObject3
							.getInt("TotalQuestions");
					secondInfo.UserTotalQuestions = jsonObject3
							.getInt("UserTotalQuestions");
					if (jsonObject3.has("IsRemark")) {
						secondInfo.IsRemark = jsonObject3.getInt("IsRemark");
					} else if (jsonObject3.has("IsFavor")) {
						secondInfo.IsFavor = jsonObject3.getInt("IsFavor");
					}else if (jsonObject3.has("ErrorCount")) {
						secondInfo.ErrorCount = jsonObject3.getInt("ErrorCount");
					}
					secondInfo.setExpanded(false);
					secondInfo.setLevel(1);
					secondInfo.setPosition(j);
					
					// Second-level items also need a tag2 array, while third-level items are not
					// searched for one.
					JSONArray jsonArrayThrid = jsonObject3.getJSONArray(tag2);
					List<NoteTreeElementInfo> thridList = new ArrayList<NoteTreeElementInfo>();

					for (int k = 0; k < jsonArrayThrid.length(); k++) {
						JSONObject jsonObject4 = jsonArrayThrid.getJSONObject(k);
						NoteTreeElementInfo thridInfo = new NoteTreeElementInfo();
						thridInfo.ExamFrequency = jsonObject4
								.getInt("ExamFrequency");
						thridInfo.ExamParentId = jsonObject4
								.getInt("ExamParentId");
						thridInfo.ExamSiteId = jsonObject4.getInt("ExamSiteId");
						thridInfo.ExamSiteName = jsonObject4
								.getString("ExamSiteName");
						thridInfo.SiteLevel = jsonObject4.getInt("SiteLevel");
						thridInfo.SubjectId = jsonObject4.getInt("SubjectId");
						thridInfo.TotalQuestions = jsonObject4
								.getInt("TotalQuestions");
						thridInfo.UserTotalQuestions = jsonObject4
								.getInt("UserTotalQuestions");

						if (jsonObject4.has("IsRemark")) {
							thridInfo.IsRemark = jsonObject4.getInt("IsRemark");
						} else if (jsonObject4.has("IsFavor")) {
							thridInfo.IsFavor = jsonObject4.getInt("IsFavor");
						}else if (jsonObject4.has("ErrorCount")) {
							thridInfo.ErrorCount = jsonObject4.getInt("ErrorCount");
						}

						
						thridInfo.setExpanded(false);
						thridInfo.setLevel(2);
						thridInfo.setPosition(k);
						// Third-level nodes are leaves: no child array is read for them, and only
						// they receive a parent link here.
						thridInfo.setHasChild(false);
						thridInfo.setLastSibling(true);
						thridInfo.setParent(secondInfo);

						thridList.add(thridInfo);
					}
					// lastSibling is set as the opposite of hasChild, not from the node's place
					// among its siblings; for example, a second-level node with 2 children gets
					// hasChild true and lastSibling false.
					if (thridList.size() > 0) {
						secondInfo.setHasChild(true);
						secondInfo.setLastSibling(false);
						secondInfo.setChildList(thridList);
						
					} else {
						secondInfo.setHasChild(false);
						secondInfo.setLastSibling(true);
					}
					secondList.add(secondInfo);
					// Keyed by the node's toString(); two nodes with equal strings share one
					// entry, and the later child list replaces the earlier one.
					infoList.put(secondInfo.toString(), thridList);
				}
				if (secondList.size() > 0) {
					topInfo.setHasChild(true);
					topInfo.setChildList(secondList);
					topInfo.setLastSibling(false);
				} else {
					topInfo.setHasChild(false);
					topInfo.setLastSibling(true);
				}
				topList.add(topInfo);
				// Child lists are put even when empty, so every first- and second-level node gets
				// an entry.
				infoList.put(topInfo.toString(), secondList);
			}
			// Put last, so this key is present only when the whole reply parsed without a JSON
			// error.
			infoList.put("SpecialFirstList", topList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoList;
	}

	/**
	 * Runs the same tree walk as parser, applied to the object found under tag1 instead of to the
	 * top level.
	 */
	public  HashMap<String,Object> parserCollect(String result) {
		
		HashMap<String,Object> infoList = null;
		
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			
			JSONObject wrapper = jsonObject.optJSONObject(tag1);
			// A missing or non-object tag1 entry counts as failure: Msg is taken from the outer
			// object and null is returned.
			if (wrapper == null) {
				this.error = jsonObject.optString("Msg");
				return infoList;
			}
			jsonObject = wrapper;

			String S = jsonObject.optString("S");
			if ("1".equals(S)) {
				infoList = new HashMap<String,Object>();
			} else {
				// Here Msg comes from inside the tag1 object, not from the outer reply.
				String Msg = jsonObject.optString("Msg");
				this.error = Msg;
				return infoList;
			}

			// From here the walk repeats parser step for step, with the same exception behaviour
			// and the same map keys.
			JSONArray jsonArray = jsonObject.getJSONArray(tag2);

			List<NoteTreeElementInfo> topList = new ArrayList<NoteTreeElementInfo>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				NoteTreeElementInfo topInfo = new NoteTreeElementInfo();
				topInfo.ExamFrequency = jsonObject2.getInt("ExamFrequency");
				topInfo.ExamParentId = jsonObject2.getInt("ExamParentId");
				topInfo.ExamSiteId = jsonObject2.getInt("ExamSiteId");
				topInfo.ExamSiteName = jsonObject2.getString("ExamSiteName");
				topInfo.SiteLevel = jsonObject2.getInt("SiteLevel");
				topInfo.SubjectId = jsonObject2.getInt("SubjectId");
				topInfo.TotalQuestions = jsonObject2.getInt("TotalQuestions");
				topInfo.UserTotalQuestions = jsonObject2
						.getInt("UserTotalQuestions");

				if (jsonObject2.has("IsRemark")) {
					topInfo.IsRemark = jsonObject2.getInt("IsRemark");
				} else if (jsonObject2.has("IsFavor")) {
					topInfo.IsFavor = jsonObject2.getInt("IsFavor");
				}else if (jsonObject2.has("ErrorCount")) {
					topInfo.ErrorCount = jsonObject2.getInt("ErrorCount");
				}
				topInfo.setExpanded(false);
				topInfo.setLevel(0);
				topInfo.setPosition(i);

				JSONArray jsonArraySecond = jsonObject2.getJSONArray(tag2);
				List<NoteTreeElementInfo> secondList = new ArrayList<NoteTreeElementInfo>();

				for (int j = 0; j < jsonArraySecond.length(); j++) {
					JSONObject jsonObject3 = jsonArraySecond.getJSONObject(j);
					NoteTreeElementInfo secondInfo = new NoteTreeElementInfo();
					secondInfo.ExamFrequency = jsonObject3
							.getInt("ExamFrequency");
					secondInfo.ExamParentId = jsonObject3.getInt("ExamParentId");
					secondInfo.ExamSiteId = jsonObject3.getInt("ExamSiteId");
					secondInfo.ExamSiteName = jsonObject3
							.getString("ExamSiteName");
					secondInfo.SiteLevel = jsonObject3.getInt("SiteLevel");
					secondInfo.SubjectId = jsonObject3.getInt("SubjectId");
					secondInfo.TotalQuestions = jsonObject3
							.getInt("TotalQuestions");
					secondInfo.UserTotalQuestions = jsonObject3
							.getInt("UserTotalQuestions");
					if (jsonObject3.has("IsRemark")) {
						secondInfo.IsRemark = jsonObject3.getInt("IsRemark");
					} else if (jsonObject3.has("IsFavor")) {
						secondInfo.IsFavor = jsonObject3.getInt("IsFavor");
					}else if (jsonObject3.has("ErrorCount")) {
						secondInfo.ErrorCount = jsonObject3.getInt("ErrorCount");
					}
					secondInfo.setExpanded(false);
					secondInfo.setLevel(1);
					secondInfo.setPosition(j);
					
					// As in parser, each second-level item must hold a tag2 array.
					JSONArray jsonArrayThrid = jsonObject3.getJSONArray(tag2);
					List<NoteTreeElementInfo> thridList = new ArrayList<NoteTreeElementInfo>();

					for (int k = 0; k < jsonArrayThrid.length(); k++) {
						JSONObject jsonObject4 = jsonArrayThrid.getJSONObject(k);
						NoteTreeElementInfo thridInfo = new NoteTreeElementInfo();
						thridInfo.ExamFrequency = jsonObject4
								.getInt("ExamFrequency");
						thridInfo.ExamParentId = jsonObject4
								.getInt("ExamParentId");
						thridInfo.ExamSiteId = jsonObject4.getInt("ExamSiteId");
						thridInfo.ExamSiteName = jsonObject4
								.getString("ExamSiteName");
						thridInfo.SiteLevel = jsonObject4.getInt("SiteLevel");
						thridInfo.SubjectId = jsonObject4.getInt("SubjectId");
						thridInfo.TotalQuestions = jsonObject4
								.getInt("TotalQuestions");
						thridInfo.UserTotalQuestions = jsonObject4
								.getInt("UserTotalQuestions");

						if (jsonObject4.has("IsRemark")) {
							thridInfo.IsRemark = jsonObject4.getInt("IsRemark");
						} else if (jsonObject4.has("IsFavor")) {
							thridInfo.IsFavor = jsonObject4.getInt("IsFavor");
						}else if (jsonObject4.has("ErrorCount")) {
							thridInfo.ErrorCount = jsonObject4.getInt("ErrorCount");
						}

						

						thridInfo.setExpanded(false);
						thridInfo.setLevel(2);
						thridInfo.setPosition(k);
						thridInfo.setHasChild(false);
						thridInfo.setLastSibling(true);
						thridInfo.setParent(secondInfo);

						thridList.add(thridInfo);
					}
					if (thridList.size() > 0) {
						secondInfo.setHasChild(true);
						secondInfo.setLastSibling(false);
						secondInfo.setChildList(thridList);
						
					} else {
						secondInfo.setHasChild(false);
						secondInfo.setLastSibling(true);
					}
					secondList.add(secondInfo);
					infoList.put(secondInfo.toString(), thridList);
				}
				if (secondList.size() > 0) {
					topInfo.setHasChild(true);
					topInfo.setChildList(secondList);
					topInfo.setLastSibling(false);
				} else {
					topInfo.setHasChild(false);
					topInfo.setLastSibling(true);
				}
				topList.add(topInfo);
				infoList.put(topInfo.toString(), secondList);
			}
			// Same completion marker as in parser: it is absent if any node failed to parse.
			infoList.put("SpecialFirstList", topList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoList;
	}

}
