// Stand-in for the imported SDGCallExceptionNode: the exception a call throws.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.core.SecurityNode;

public class SDGCallExceptionNode extends SDGCallPart {
	public SDGCallExceptionNode(SecurityNode node, SDGCall owningCall) {
		super(node, owningCall);
	}

	@Override
	public void acceptVisitor(SDGCallPartVisitor visitor) {
		visitor.visitExceptionNode(this);
	}
}
