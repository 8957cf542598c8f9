package com.google.ar.sceneform.rendering;

import java.util.HashMap;

/**
 * Stand-in for Sceneform's Material: keeps the textures set on its named parameters.
 */
public class Material {

	private final HashMap<String, ExternalTexture> externalTextures = new HashMap<String, ExternalTexture>();

	public void setExternalTexture(String name, ExternalTexture texture) {
		externalTextures.put(name, texture);
	}
}
