// Stand-in for the imported SDG: dependence and interference edges added by the caller.
package edu.kit.joana.ifc.sdg.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDG {
	private final List<SDGNode[]> edges = new ArrayList<>();
	private final List<SDGNode[]> interferences = new ArrayList<>();
	private final Map<Integer, SDGNode> entries = new HashMap<>();

	public void addEdge(SDGNode from, SDGNode to) {
		edges.add(new SDGNode[] { from, to });
		for (SDGNode n : List.of(from, to)) {
			if (n.getKind() == SDGNode.Kind.ENTRY) {
				entries.put(n.getProc(), n);
			}
		}
	}

	/** An edge between two threads. */
	public void addInterferenceEdge(SDGNode from, SDGNode to) {
		interferences.add(new SDGNode[] { from, to });
	}

	public SDGNode getEntry(SDGNode node) {
		return getEntry(node.getProc());
	}

	public SDGNode getEntry(int proc) {
		return entries.get(proc);
	}

	/** The nodes that one edge leads to from n, following edges forward or backward. */
	public List<SDGNode> neighbours(SDGNode n, boolean forward, boolean withInterference) {
		List<SDGNode> ret = new ArrayList<>();
		for (List<SDGNode[]> list : withInterference ? List.of(edges, interferences) : List.of(edges)) {
			for (SDGNode[] e : list) {
				if (e[forward ? 0 : 1] == n) {
					ret.add(e[forward ? 1 : 0]);
				}
			}
		}
		return ret;
	}
}
