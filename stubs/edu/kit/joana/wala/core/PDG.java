// Stand-in for the imported PDG: only the WALA call graph node of its method.
package edu.kit.joana.wala.core;

import com.ibm.wala.ipa.callgraph.CGNode;

public class PDG {
	public final CGNode cgNode;

	public PDG(CGNode cgNode) {
		this.cgNode = cgNode;
	}
}
