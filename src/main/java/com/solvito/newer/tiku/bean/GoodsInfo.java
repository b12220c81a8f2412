package com.solvito.newer.tiku.bean;

import java.io.Serializable;

/**
 * Serializable product; Status is -1 deleted, 0 disabled, 1 available.
 */
public class GoodsInfo implements Serializable {
    /**
     * 产品ID
     */
    public int ProductId;
    /**
     * 描述
     */
    public String Description;
    /**
     * 当前状态 -1 删除 ，0 禁用，1 可用
     */
    public int Status;
    /**
     * 论文Id
     */
    public int PaperId;
    /**
     * 讲义下载地址
     */
    public String LectureUrl;
    /**
     * 人数
     */
    public int PeopleCount;
    /**
     * 视频Id
     */
    public String VideoId;
    /**
     * 视频大小（M）
     */
    public double VideoSize;
    /**
     * 名称
     */
    public String ProductName;
    /**
     * 类型 0：真题；1：模考
     */
    public int Type;

    /**
     * 专业类型Id
     */
    public int SubjectId;

}
