// Stand-in for the imported SDGProgramPart: a part of the program that stands at one SDG node.
package edu.kit.joana.api.sdg;

import edu.kit.joana.ifc.sdg.core.SecurityNode;

public abstract class SDGProgramPart {
	private final SecurityNode node;

	protected SDGProgramPart(SecurityNode node) {
		this.node = node;
	}

	public SecurityNode getNode() {
		return node;
	}
}
