/*
 * A serializable record of one video download, with its site id, status, percent, length, subject,
 * selection flag and a number. Equality, hashing and ordering all look only at siteId.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class FloderVodDownEntity implements Serializable, Comparable {
    public String siteId;
    public int getnStatus;
    public int getnPercent;
    public long getnLength;
    public String getVodSubject;
    public boolean isSelect;
    public int number = 0;

    public FloderVodDownEntity() {

    }

    public FloderVodDownEntity(String siteId) {
        this.siteId = siteId;
    }

    @Override
    public boolean equals(Object o) {
        FloderVodDownEntity s = (FloderVodDownEntity) o;
        return siteId.equals(s.siteId);
    }

    @Override
    public int hashCode() {
        return siteId.hashCode();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object o) {
        FloderVodDownEntity s = (FloderVodDownEntity) o;
        // Negating the reversed comparison keeps the sign of siteId.compareTo(s.siteId), so the
        // order is ascending: with "a" here and "b" in s, "b".compareTo("a") is 1, giving -1.
        return -s.siteId.compareTo(siteId);
    }
}
