// Stand-in for DanmakuFlameMaster's cache builder for spanned (text and image) danmaku.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
