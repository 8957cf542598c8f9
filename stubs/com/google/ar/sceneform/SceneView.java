package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Sceneform's SceneView: a view that holds a Scene and draws nothing.
 */
public class SceneView extends View {

	private final Scene scene = new Scene();

	public SceneView(Context context) {
		super(context);
	}

	public SceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Scene getScene() {
		return scene;
	}
}
