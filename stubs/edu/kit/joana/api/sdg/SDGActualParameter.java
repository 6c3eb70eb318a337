// Stand-in for the imported SDGActualParameter: a parameter passed by a call.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.core.SecurityNode;

public class SDGActualParameter extends SDGCallPart {
	private final int index;

	public SDGActualParameter(SecurityNode node, SDGCall owningCall, int index) {
		super(node, owningCall);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void acceptVisitor(SDGCallPartVisitor visitor) {
		visitor.visitActualParameter(this);
	}
}
