package com.solvito.tiku.info;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class TreeElementInfoTest {

	@Test
	public void aChapterNodeReadBackKeepsItsSiteIdNameAndSubject() throws Exception {
		TreeElementInfo chapter = new TreeElementInfo();
		chapter.setExamSiteId(357349);
		chapter.setExamSiteName("第一章 函数");
		chapter.setSubjectId(233528);
		chapter.setVideoId("v1001");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(chapter);
		out.close();
		TreeElementInfo read = (TreeElementInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("v1001", read.getVideoId());
		assertEquals(357349, read.getExamSiteId());
		assertEquals("第一章 函数", read.getExamSiteName());
		assertEquals(233528, read.getSubjectId());
	}
}
