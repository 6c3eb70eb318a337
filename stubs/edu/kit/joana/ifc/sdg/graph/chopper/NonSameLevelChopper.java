// Stand-in for the imported NonSameLevelChopper: follows dependence edges only.
package edu.kit.joana.ifc.sdg.graph.chopper;

import edu.kit.joana.ifc.sdg.graph.SDG;

public class NonSameLevelChopper extends Chopper {
	public NonSameLevelChopper(SDG sdg) {
		super(sdg, false);
	}
}
