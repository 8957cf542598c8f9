package com.oblavan.base.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.components.MessageView;

/**
 * An engine flipper showing only a message, e.g. in the map slot of a circuit that has no map.
 * Its layout tags the nav bar "FragmentNoMap", the tag EngineActivity adds it with.
 */
public class SimpleMessageFragment extends EngineFlipperFragment {

    /**
     * Used when the system re-creates the fragment; the message is kept in the arguments.
     */
    public SimpleMessageFragment() {
    }

    /**
     * Stores the message in the arguments rather than a field, so it survives the system
     * re-creating the fragment through the empty constructor.
     */
    public SimpleMessageFragment(String message) {
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Settings.getLayoutId("jdp_simplemessage"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        flipper = (ViewFlipper) getView().findViewById(Settings.getResourceId("jdp_simplemessageviewflipper"));
        // Built with the empty constructor, the fragment has no arguments, and an empty message is
        // shown.
        String message = getArguments() == null ? "" : getArguments().getString("message", "");
        flipper.addView(new MessageView(getActivity(), message, null, null, null));
        checkStartngView();
    }
}
