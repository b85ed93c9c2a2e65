// Stand-in for the Adjust SDK's attribution record, served only as an AAR that Maven cannot put
// on a class path.
package com.adjust.sdk;

import java.io.Serializable;

public class AdjustAttribution implements Serializable {
	public String network;
	public String campaign;

	@Override
	public String toString() {
		return "network:" + network + " campaign:" + campaign;
	}
}
