// Stand-in for the PDF view module's PDFView: it has no PDF renderer, so it shows nothing and
// load() reports an error to the OnErrorListener on the main thread.
package com.example.pdflibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;

import java.io.File;
import java.io.InputStream;

public class PDFView extends View {
	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeVertical(boolean vertical) {
	}

	public Configurator fromStream(InputStream stream) {
		return new Configurator();
	}

	public Configurator fromFile(File file) {
		return new Configurator();
	}

	public class Configurator {
		private OnErrorListener onError;

		public Configurator enableSwipe(boolean enable) {
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			return this;
		}

		public Configurator enableDoubletap(boolean enable) {
			return this;
		}

		public Configurator defaultPage(int page) {
			return this;
		}

		public Configurator onDraw(OnDrawListener listener) {
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			return this;
		}

		public Configurator onPageScroll(OnPageScrollListener listener) {
			return this;
		}

		public Configurator onError(OnErrorListener listener) {
			onError = listener;
			return this;
		}

		public Configurator enableAnnotationRendering(boolean enable) {
			return this;
		}

		public Configurator enableAntialiasing(boolean enable) {
			return this;
		}

		public Configurator spacing(int spacing) {
			return this;
		}

		public Configurator password(String password) {
			return this;
		}

		public Configurator scrollHandle(Object handle) {
			return this;
		}

		public void load() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (onError != null) {
						onError.onError(new UnsupportedOperationException("no PDF renderer"));
					}
				}
			});
		}
	}
}
