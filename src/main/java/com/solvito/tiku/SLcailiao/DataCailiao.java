/*
 * Builds, for one paper position, a list pairing each material question group with its context
 * title. The groups come from the shared paper map under the key "context_questions" followed by
 * the position, so "3" reads "context_questions3". A missing entry gives null, while an empty list
 * gives an empty result.
 */
package com.solvito.tiku.SLcailiao;

import android.util.Pair;

import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.util.StaticMemberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCailiao {
    public static final String TAG = "DataCailiao";

    /**
     * 获取全部数据
     */
    public static List<Pair<String, ContextQuestionsInfo>> getAllData(
            String current_position) {

        // The raw HashMap cast suppresses the generic check, so an entry that is not a List of
        // ContextQuestionsInfo fails with ClassCastException here or when items are read.
        @SuppressWarnings("unchecked")
        List<ContextQuestionsInfo> list_questions = (List<ContextQuestionsInfo>) ((HashMap) StaticMemberUtils
                .getPaperMap()).get(
                        "context_questions" + current_position);
        List<Pair<String, ContextQuestionsInfo>> list_pairs = new ArrayList<Pair<String, ContextQuestionsInfo>>();
        // Null, not an empty list, signals that the map has no entry for this position, so callers
        // must check for it.
        if (list_questions == null) {
            return null;
        }
        for (int i = 0; i < list_questions.size(); i++) {
            ContextQuestionsInfo tempContextQuestionsInfo = list_questions
                    .get(i);
            // The title becomes the pair's key; input order is kept and duplicate titles stay as
            // separate pairs.
            String Id = tempContextQuestionsInfo.getContextTitle();
            list_pairs.add(new Pair<String, ContextQuestionsInfo>(Id,
                    tempContextQuestionsInfo));
        }
        return list_pairs;
    }
}
