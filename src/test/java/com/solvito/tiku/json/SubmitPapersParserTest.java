package com.solvito.tiku.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SubmitPapersParserTest {

	@Test
	public void submitAcceptedOnlyWhenSIsOne() {
		assertTrue(SubmitPapersParser.parse("{\"SaveUserPaperResult\":{\"S\":\"1\",\"Msg\":\"\"}}"));
		assertFalse(SubmitPapersParser.parse("{\"SaveUserPaperResult\":{\"S\":\"0\",\"Msg\":\"试卷已提交\"}}"));
		assertEquals("试卷已提交", SubmitPapersParser.getError());
		assertFalse(SubmitPapersParser.parse("{}"));
		assertFalse(SubmitPapersParser.parse(""));
	}
}
