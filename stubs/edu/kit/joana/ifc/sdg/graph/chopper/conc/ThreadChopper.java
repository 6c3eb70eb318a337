// Stand-in for the imported ThreadChopper: follows interference edges too.
package edu.kit.joana.ifc.sdg.graph.chopper.conc;

import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.chopper.Chopper;

public class ThreadChopper extends Chopper {
	public ThreadChopper(SDG sdg) {
		super(sdg, true);
	}
}
