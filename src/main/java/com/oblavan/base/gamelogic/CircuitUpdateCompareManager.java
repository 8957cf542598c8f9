package com.oblavan.base.gamelogic;

import android.content.Context;

import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.utils.Debug;
import com.oblavan.utils.JDPEventLogger;

public class CircuitUpdateCompareManager {
    private static final CircuitUpdateCompareManager ourInstance = new CircuitUpdateCompareManager();

    public static CircuitUpdateCompareManager getInstance() {
        return ourInstance;
    }

    private CircuitUpdateCompareManager() {
    }

    /*
        Compare le circuit stocké avec le nouveau circuit.
        Renvoie false (et logge la raison) si la mise à jour impose de réinitialiser la progression.
     */
    public boolean compare(Context context, int circuitId, Circuit circuit) {
        // Assumes a stored circuit exists for circuitId; a null result would throw here.
        Circuit currentCircuit = Settings.getInstance().loadCircuit(circuitId);
        boolean compareResult = true;
        // A non-null message from the stored circuit's controller means the update is incompatible
        // with saved progress.
        String errorMsg = currentCircuit.controller.compare(circuit);
        // The reason is logged both to debug output and to the event log.
        if (errorMsg != null) {
            String logMsg = "Update circuit " + circuitId + " need reset progress : " + errorMsg;
            Debug.log("UPDATE", logMsg);
            JDPEventLogger.getInstance().addEvent(logMsg);
            compareResult = false;
        }

        return compareResult;
    }
}
