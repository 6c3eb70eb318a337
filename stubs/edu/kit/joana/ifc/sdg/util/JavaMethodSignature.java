// Stand-in for JOANA's JavaMethodSignature.
package edu.kit.joana.ifc.sdg.util;

public class JavaMethodSignature {
	private final String bcString;

	public JavaMethodSignature(String bcString) {
		this.bcString = bcString;
	}

	public String toBCString() {
		return bcString;
	}
}
