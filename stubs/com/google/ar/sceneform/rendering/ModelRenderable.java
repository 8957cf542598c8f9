package com.google.ar.sceneform.rendering;

import android.content.Context;

import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.collision.CollisionShape;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for Sceneform's ModelRenderable. No model is read and nothing is rendered: build
 * completes at once with a renderable that has a material and no geometry (so no collision shape).
 */
public class ModelRenderable {

	private final Material material = new Material();

	private ModelRenderable() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public Material getMaterial() {
		return material;
	}

	public CollisionShape getCollisionShape() {
		return null;
	}

	/**
	 * Keeps where the model would come from; the stand-in reads none.
	 */
	public static class Builder {

		private Object source;
		private Object registryId;

		public Builder setSource(Context context, int resourceId) {
			source = resourceId;
			return this;
		}

		public Builder setSource(Context context, RenderableSource source) {
			this.source = source;
			return this;
		}

		public Builder setRegistryId(Object registryId) {
			this.registryId = registryId;
			return this;
		}

		public CompletableFuture<ModelRenderable> build() {
			// Chained callbacks run at once in the caller; Sceneform runs them after loading.
			return CompletableFuture.completedFuture(new ModelRenderable());
		}
	}
}
