// Stand-in for the imported SDGCallPart: a part of a call.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.core.SecurityNode;

public abstract class SDGCallPart extends SDGProgramPart {
	private final SDGCall owningCall;

	protected SDGCallPart(SecurityNode node, SDGCall owningCall) {
		super(node);
		this.owningCall = owningCall;
	}

	public SDGCall getOwningCall() {
		return owningCall;
	}

	public abstract void acceptVisitor(SDGCallPartVisitor visitor);
}
