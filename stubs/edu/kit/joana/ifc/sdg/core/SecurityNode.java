// Stand-in for the imported SecurityNode: the SDG node of an analysed program.
package edu.kit.joana.ifc.sdg.core;

import edu.kit.joana.ifc.sdg.graph.SDGNode;

public class SecurityNode extends SDGNode {
	public SecurityNode(int id, Kind kind, Operation operation, String label, int proc, String bytecodeMethod,
			int bytecodeIndex) {
		super(id, kind, operation, label, proc, bytecodeMethod, bytecodeIndex);
	}
}
