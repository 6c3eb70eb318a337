/*
 * A caller's context analysis: init receives the SDG, then each node maps to a set of possible
 * contexts, each a list of nodes.
 */
package edu.kit.joana.flowanalyzer;

import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.SDGNode;

import java.util.List;
import java.util.Set;

/** Computes the object contexts of SDG nodes; the library's caller hands one in. */
public interface IObjContextAnalysis {
	void init(SDG sdg);

	Set<List<SDGNode>> computePossibleContexts(SDGNode node);
}
