// Stand-in for DanmakuFlameMaster's loader factory: the loader only keeps the stream.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
	public static final String TAG_BILI = "bili";

	public static ILoader create(String tag) {
		return new ILoader() {
			private IDataSource<InputStream> source;

			@Override
			public void load(final InputStream in) {
				source = () -> in;
			}

			@Override
			public IDataSource<?> getDataSource() {
				return source;
			}
		};
	}
}
