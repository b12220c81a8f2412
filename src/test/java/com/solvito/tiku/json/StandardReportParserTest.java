package com.solvito.tiku.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardReportParserTest {

	@Test
	public void aReportWithNoAnsweredQuestionsReadsZeroPercent() {
		HashMap<String, Object> map = new StandardReportParser().parser("{\"GetReportResult\":{\"S\":\"1\",\"Msg\":\"\","
				+ "\"AnswerQuestionRank\":0,\"AnswerRightQuestionRank\":0,\"AnswerQuestions\":0,\"AvgAnswerQuestions\":60,"
				+ "\"CreateDate\":\"2026-12-13\",\"RightQuestions\":0,\"AvgRightrQuestions\":35,\"SiteQuestionUserList\":[]}}");
		assertNotNull(map);
		assertEquals("0%", ((StandardReportInfo) map.get("StandardReportInfo")).getRightRatio());
		assertNotNull(map.get("SpecialFirstList"));
	}

	@Test
	public void aLectureOnlyLeafUnderACoursePricedSectionKeepsTheDownloadTree() {
		String leaf = "{\"ChapterCourseParentSiteId\":101,\"ChapterCourseSiteId\":1011,\"CourseSiteName\":\"讲义一\",\"SiteLevel\":3,"
				+ "\"IsGuide\":0,\"IsUpload\":1,\"BuyState\":0,\"RealLecturePrice\":5,\"LectureSize\":0.5,"
				+ "\"LearnLectureCount\":0,\"LectureCount\":1}";
		String section = "{\"ChapterCourseParentSiteId\":100,\"ChapterCourseSiteId\":101,\"CourseSiteName\":\"第一节\",\"SiteLevel\":2,"
				+ "\"IsGuide\":0,\"IsUpload\":1,\"BuyState\":0,\"RealCoursePrice\":9.9,\"CourseSize\":0.01,"
				+ "\"LearnDurationLen\":0,\"DurationLen\":2,\"CourseSiteList\":[" + leaf + "]}";
		String chapter = "{\"ChapterCourseParentSiteId\":0,\"ChapterCourseSiteId\":100,\"CourseSiteName\":\"第一章\",\"SiteLevel\":1,"
				+ "\"IsGuide\":0,\"IsUpload\":1,\"ExpireDateStr\":\"\",\"BuyState\":0,\"RealCoursePrice\":19.9,\"CourseSize\":0,"
				+ "\"LearnDurationLen\":0,\"DurationLen\":2,\"CourseSiteList\":[" + section + "]}";
		HashMap<String, Object> map = new StandardReportParser().parserDownloadCapter("{\"S\":1,\"Msg\":\"\",\"CourseSiteList\":[" + chapter + "]}", false);
		@SuppressWarnings("unchecked")
		List<TreeElementInfo> chapters = (List<TreeElementInfo>) map.get("SpecialFirstList");
		assertNotNull(chapters);
		assertEquals(1, chapters.size());
		// the chapter's price is its leaf's own lecture price
		assertEquals(5f, chapters.get(0).getChapterPrice(), 0.0001f);
	}

	@Test
	public void eachSectionOfAChapterListKeepsItsOwnUploadFlag() {
		String section1 = "{\"ChapterCourseParentSiteId\":100,\"ChapterCourseSiteId\":101,\"CourseSiteName\":\"第一节\",\"SiteLevel\":2,"
				+ "\"IsGuide\":0,\"IsUpload\":1,\"RealCoursePrice\":9.9,\"CourseSize\":0.01,"
				+ "\"LearnDurationLen\":0,\"DurationLen\":2,\"CourseSiteList\":[]}";
		String section2 = "{\"ChapterCourseParentSiteId\":100,\"ChapterCourseSiteId\":102,\"CourseSiteName\":\"第二节\",\"SiteLevel\":2,"
				+ "\"IsGuide\":0,\"IsUpload\":0,\"RealCoursePrice\":9.9,\"CourseSize\":0.01,"
				+ "\"LearnDurationLen\":0,\"DurationLen\":2,\"CourseSiteList\":[]}";
		String chapter = "{\"ChapterCourseParentSiteId\":0,\"ChapterCourseSiteId\":100,\"CourseSiteName\":\"第一章\",\"SiteLevel\":1,"
				+ "\"IsGuide\":0,\"IsUpload\":1,\"ExpireDateStr\":\"\",\"BuyState\":0,\"RealCoursePrice\":19.9,\"CourseSize\":0,"
				+ "\"LearnDurationLen\":0,\"DurationLen\":2,\"CourseSiteList\":[" + section1 + "," + section2 + "]}";
		HashMap<String, Object> map = new StandardReportParser().parserCapter("{\"S\":1,\"Msg\":\"\",\"CourseSiteList\":[" + chapter + "]}", false);
		@SuppressWarnings("unchecked")
		List<TreeElementInfo> chapters = (List<TreeElementInfo>) map.get("SpecialFirstList");
		assertEquals(1, chapters.size());
		assertEquals(1, chapters.get(0).getIsUpload());
		assertEquals(1, chapters.get(0).getChildList().get(0).getIsUpload());
		// the second section is not uploaded yet, whatever the first one is
		assertEquals(0, chapters.get(0).getChildList().get(1).getIsUpload());
	}
}
