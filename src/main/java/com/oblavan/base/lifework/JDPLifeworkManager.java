package com.oblavan.base.lifework;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblavan.base.Settings;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The player's Lifework profiles, which circuit options may require (LW_PROFILE_IDS). The profile
 * ids are kept in the "lifework" preferences under "profileIds", separated by "|".
 */
public class JDPLifeworkManager {

	private static final JDPLifeworkManager INSTANCE = new JDPLifeworkManager();

	public static JDPLifeworkManager getInstance() {
		return INSTANCE;
	}

	private JDPLifeworkManager() {
	}

	/**
	 * profiles is an AND of OR groups: [[1, 2], [5]] matches a player having profile 5 and profile
	 * 1 or 2. An empty group cannot match.
	 */
	public boolean matchesAndOrProfilesArray(ArrayList<ArrayList<Integer>> profiles) {
		// The profiles are read once per call, so every group is checked against the same set.
		HashSet<Integer> playerProfiles = getPlayerProfiles();
		for (ArrayList<Integer> orGroup : profiles) {
			boolean groupMatches = false;
			for (Integer id : orGroup) {
				if (playerProfiles.contains(id)) {
					groupMatches = true;
					break;
				}
			}
			// One group with no matching id fails the whole AND.
			if (!groupMatches) return false;
		}
		// An empty list of groups has nothing to fail, so it matches every player, even one with
		// no profiles.
		return true;
	}

	protected HashSet<Integer> getPlayerProfiles() {
		HashSet<Integer> res = new HashSet<Integer>();
		SharedPreferences preferences = Settings.getInstance().applicationContext.getSharedPreferences("lifework", Context.MODE_PRIVATE);
		// The "|" is escaped because split takes a regex. A missing or empty value splits to a
		// single blank entry, which gives an empty set.
		for (String id : preferences.getString("profileIds", "").split("\\|")) {
			// Blank and non-numeric entries are skipped.
			try {
				res.add(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return res;
	}
}
