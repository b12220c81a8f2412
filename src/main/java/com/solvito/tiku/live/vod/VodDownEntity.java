package com.solvito.tiku.live.vod;

import java.io.Serializable;

//这个是下载视频的，保存了本地的视频id
public class VodDownEntity implements Serializable {
    /**
     * Field names keep the get prefix, but these are plain public fields rather than getters.
     */
    public String getDownloadId;
    public String getVodSubject;
    public long siteId;
    public int getnStatus;
    public int getnPercent;       //百分比进度
    public long getnLength;       //文件大小
    public boolean bChecked = false;

    public VodDownEntity(){}
    public VodDownEntity(String getDownloadId)
    {
        this.getDownloadId=getDownloadId;
    }
    @Override
    public boolean equals(Object o) {
        // Equality compares the download id only. It throws if either id is null or if o is not a
        // VodDownEntity.
        return this.getDownloadId.equals(((VodDownEntity) o).getDownloadId);
    }

    @Override
    public int hashCode() {
        // Identity-based, so hash collections will not treat two equal entities as the same entry.
        return super.hashCode();
    }
}
