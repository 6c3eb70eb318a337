// Stand-in for the imported SDGProgram: a hand-built SDG, its program parts and the class path it was built from.
package edu.kit.joana.api.sdg;

import com.ibm.wala.ipa.cha.ClassHierarchyException;

import edu.kit.joana.ifc.sdg.graph.SDG;
import edu.kit.joana.ifc.sdg.graph.SDGNode;
import edu.kit.joana.wala.core.SDGBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SDGProgram {
	private final SDG sdg;
	private final SDGBuilder builder;
	private final Collection<SDGProgramPart> parts;

	public SDGProgram(SDG sdg, String classPath, Collection<SDGProgramPart> parts)
			throws IOException, ClassHierarchyException {
		this.sdg = sdg;
		this.builder = new SDGBuilder(sdg, classPath);
		this.parts = parts;
	}

	public SDG getSDG() {
		return sdg;
	}

	public SDGBuilder getBuilder() {
		return builder;
	}

	/** The parts that stand at the given node. */
	public List<SDGProgramPart> collectCoveringCandidates(SDGNode node) {
		List<SDGProgramPart> ret = new ArrayList<>();
		for (SDGProgramPart part : parts) {
			if (part.getNode() == node) {
				ret.add(part);
			}
		}
		return ret;
	}
}
