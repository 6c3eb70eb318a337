// Stand-in for the imported SDGCallReturnNode: the value a call returns.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.core.SecurityNode;

public class SDGCallReturnNode extends SDGCallPart {
	public SDGCallReturnNode(SecurityNode node, SDGCall owningCall) {
		super(node, owningCall);
	}

	@Override
	public void acceptVisitor(SDGCallPartVisitor visitor) {
		visitor.visitReturnNode(this);
	}
}
