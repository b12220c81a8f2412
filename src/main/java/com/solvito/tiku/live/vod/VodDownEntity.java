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
        // Equality compares the download id only. It returns false if o is null or not a
        // VodDownEntity.
        if (this == o) return true;
        if (!(o instanceof VodDownEntity)) return false;
        String other = ((VodDownEntity) o).getDownloadId;
        return getDownloadId == null ? other == null : getDownloadId.equals(other);
    }

    @Override
    public int hashCode() {
        // Based on the download id, consistent with equals.
        return getDownloadId == null ? 0 : getDownloadId.hashCode();
    }
}
