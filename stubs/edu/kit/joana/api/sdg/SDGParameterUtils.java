// Stand-in for the imported SDGParameterUtils.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.SDGNode;

public class SDGParameterUtils {
	/** The CALL node with an edge to the given actual-in or actual-out node, or null. */
	public static SDGNode locateCall(SDGNode node, SDG sdg) {
		for (SDGNode n : sdg.neighbours(node, false, false)) {
			if (n.getKind() == SDGNode.Kind.CALL) {
				return n;
			}
		}
		return null;
	}
}
