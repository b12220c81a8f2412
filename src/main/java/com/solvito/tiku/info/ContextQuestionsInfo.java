/*
 * Question stem data: a title, an id, formatted content and a list of image strings, kept behind
 * plain getters and setters.
 */
package com.solvito.tiku.info;

import java.util.List;

/**
 * 题干信息
 */

public class ContextQuestionsInfo {
    private String ContextTitle;
    private int ContextId;
    private String FormatContent;
    private List<String> FormatImages;

    public String getContextTitle() {
        return ContextTitle;
    }

    public void setContextTitle(String contextTitle) {
        ContextTitle = contextTitle;
    }

    public int getContextId() {
        return ContextId;
    }

    public void setContextId(int contextId) {
        ContextId = contextId;
    }

    public String getFormatContent() {
        return FormatContent;
    }

    public void setFormatContent(String formatContent) {
        FormatContent = formatContent;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object; it is null
     * until set.
     */
    public List<String> getFormatImages() {
        return FormatImages;
    }

    public void setFormatImages(List<String> formatImages) {
        FormatImages = formatImages;
    }
}
