// Stand-in for the Gensee live SDK's Q&A callback.
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
	void onQaQuestion(QaQuestion question, int action);

	void onQaSettingUpdate(boolean enable, boolean autoDispatch, boolean autoPublish);

	void onQaJoinConfirm(int ret);
}
