// Stand-in for the imported JavaMethodSignature.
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
