package com.oblavan.framework.millebornes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.ar.sceneform.SceneView;

/**
 * Base of the Sceneform games: finds the SceneView (id scene_view) in the view its subclass
 * inflates (layout sceneform_fragment), and keeps the game full screen with the screen on while
 * it has the window focus.
 */
public class SceneformFragment extends Fragment {

    private SceneView sceneView;

    public SceneView getSceneView() {
        return sceneView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sceneView = view.findViewById(R.id.scene_view);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the fragment holds no view once its view is gone; getSceneView()
        // gives null until the next onViewCreated.
        sceneView = null;
        super.onDestroyView();
    }

    /**
     * Not a Fragment callback: the host activity has to forward its own focus changes. The flags
     * are set again on each focus gain because the system clears them when it shows its bars.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Activity activity = getActivity();
        if (!hasFocus || activity == null) return;
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
