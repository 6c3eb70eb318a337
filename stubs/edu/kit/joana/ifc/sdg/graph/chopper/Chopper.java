// Stand-in for the imported Chopper: keeps no state between calls, so threads may share one.
package edu.kit.joana.ifc.sdg.graph.chopper;

import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.SDGNode;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public abstract class Chopper {
	private final SDG sdg;
	private final boolean withInterference;

	protected Chopper(SDG sdg, boolean withInterference) {
		this.sdg = sdg;
		this.withInterference = withInterference;
	}

	/** The nodes on some path from source to sink, both included. */
	public Collection<SDGNode> chop(SDGNode source, SDGNode sink) {
		Set<SDGNode> chop = reach(source, true);
		chop.retainAll(reach(sink, false));
		return chop;
	}

	private Set<SDGNode> reach(SDGNode start, boolean forward) {
		Set<SDGNode> seen = new HashSet<>();
		Deque<SDGNode> work = new ArrayDeque<>();
		work.add(start);
		while (!work.isEmpty()) {
			SDGNode n = work.pop();
			if (seen.add(n)) {
				work.addAll(sdg.neighbours(n, forward, withInterference));
			}
		}
		return seen;
	}
}
