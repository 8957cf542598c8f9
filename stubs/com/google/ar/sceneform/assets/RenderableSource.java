package com.google.ar.sceneform.assets;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for Sceneform's RenderableSource: where a model is loaded from (a glTF file at a Uri)
 * and how it is recentred. The stand-in renderables read no model.
 */
public class RenderableSource {

	/**
	 * Sceneform also has GLB; only GLTF2 is defined here.
	 */
	public enum SourceType { GLTF2 }

	public enum RecenterMode { ROOT }

	final Uri uri;
	final SourceType sourceType;
	final RecenterMode recenterMode;

	private RenderableSource(Uri uri, SourceType sourceType, RecenterMode recenterMode) {
		this.uri = uri;
		this.sourceType = sourceType;
		this.recenterMode = recenterMode;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private Uri uri;
		private SourceType sourceType;
		private RecenterMode recenterMode;

		public Builder setSource(Context context, Uri uri, SourceType sourceType) {
			this.uri = uri;
			this.sourceType = sourceType;
			return this;
		}

		public Builder setRecenterMode(RecenterMode recenterMode) {
			this.recenterMode = recenterMode;
			return this;
		}

		public RenderableSource build() {
			return new RenderableSource(uri, sourceType, recenterMode);
		}
	}
}
