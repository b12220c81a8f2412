// Stand-in for the PDF view module's PDFView: it has no PDF renderer, so it shows nothing; load() reads the
// document, and on the main thread reports its page count to the OnLoadCompleteListener when it is a PDF with
// pages, else an error to the OnErrorListener.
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
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends View {
	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeVertical(boolean vertical) {
	}

	public Configurator fromStream(InputStream stream) {
		return new Configurator(stream, null);
	}

	public Configurator fromFile(File file) {
		return new Configurator(null, file);
	}

	public class Configurator {
		private final InputStream stream;
		private final File file;
		private OnErrorListener onError;
		private OnLoadCompleteListener onLoad;

		Configurator(InputStream stream, File file) {
			this.stream = stream;
			this.file = file;
		}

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
			onLoad = listener;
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
			int pages = 0;
			Throwable error = null;
			try (InputStream in = stream != null ? stream : new FileInputStream(file)) {
				String doc = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				if (doc.startsWith("%PDF")) { // each page object is /Type /Page (the tree is /Pages)
					pages = doc.split("/Type\\s*/Page(?!s)", -1).length - 1;
				}
			} catch (Exception e) {
				error = e;
			}
			final int count = pages;
			final Throwable failure = error != null ? error : new IllegalArgumentException("not a PDF with pages");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (count > 0 && onLoad != null) {
						onLoad.loadComplete(count);
					} else if (count == 0 && onError != null) {
						onError.onError(failure);
					}
				}
			});
		}
	}
}
