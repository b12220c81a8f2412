/*
 * Public fields tying an exam site, a KaoBaJiangTang id and a knowledge item's id, intro and name
 * together.
 */
package com.solvito.newer.tiku.bean;

public class GWXJinJieInfo {
    public int ExamSiteId;
    public int KaoBaJiangTangId;
    public int KnowledgeId;
    public String KnowledgeIntro;
    public String KnowledgeName;
}
