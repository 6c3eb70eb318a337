// Stand-in for the imported IFCAnalysis: a program with the source and sink annotations the caller adds.
package edu.kit.joana.api;

import edu.kit.joana.api.annotations.IFCAnnotation;
import edu.kit.joana.api.annotations.NodeAnnotationInfo;
import edu.kit.joana.api.sdg.SDGProgram;
import edu.kit.joana.ifc.sdg.core.SecurityNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFCAnalysis {
	private final SDGProgram program;
	private final List<IFCAnnotation> annotations = new ArrayList<>();

	public IFCAnalysis(SDGProgram program) {
		this.program = program;
	}

	public void addAnnotation(IFCAnnotation annotation) {
		annotations.add(annotation);
	}

	public SDGProgram getProgram() {
		return program;
	}

	public List<IFCAnnotation> getAnnotations() {
		return annotations;
	}

	/** Each annotated part's node with its annotation. */
	public Map<SecurityNode, NodeAnnotationInfo> getAnnotatedNodes() {
		Map<SecurityNode, NodeAnnotationInfo> ret = new HashMap<>();
		for (IFCAnnotation ann : annotations) {
			ret.put(ann.getProgramPart().getNode(), new NodeAnnotationInfo(ann));
		}
		return ret;
	}
}
