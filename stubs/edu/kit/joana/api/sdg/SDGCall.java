// Stand-in for the imported SDGCall: the call instruction at a CALL node.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.core.SecurityNode;
import edu.kit.joana.ifc.sdg.util.JavaMethodSignature;

import java.util.Set;

public class SDGCall extends SDGCallPart {
	private final Set<JavaMethodSignature> possibleTargets;

	public SDGCall(SecurityNode node, Set<JavaMethodSignature> possibleTargets) {
		super(node, null);
		this.possibleTargets = possibleTargets;
	}

	@Override
	public SDGCall getOwningCall() {
		return this;
	}

	public Set<JavaMethodSignature> getPossibleTargets() {
		return possibleTargets;
	}

	@Override
	public void acceptVisitor(SDGCallPartVisitor visitor) {
		visitor.visitCallInstruction(this);
	}
}
