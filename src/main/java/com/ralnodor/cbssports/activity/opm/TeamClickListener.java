package com.ralnodor.cbssports.activity.opm;

import android.content.Context;

import org.w3c.dom.Element;

/**
 * PickLayout calls this when its isSurvivor is "true". selectedTeamId is the tapped side's awayId or
 * homeId.
 */
public interface TeamClickListener {
	public void onClickListener(Context context, Element pickElement, String selectedTeamId);
}
