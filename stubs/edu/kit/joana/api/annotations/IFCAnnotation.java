// Stand-in for the imported IFCAnnotation: a program part marked as source or sink.
package edu.kit.joana.api.annotations;

import edu.kit.joana.api.sdg.SDGProgramPart;

public class IFCAnnotation {
	private final AnnotationType type;
	private final SDGProgramPart programPart;

	public IFCAnnotation(AnnotationType type, SDGProgramPart programPart) {
		this.type = type;
		this.programPart = programPart;
	}

	public AnnotationType getType() {
		return type;
	}

	public SDGProgramPart getProgramPart() {
		return programPart;
	}
}
